// Stand-in for FML's net.neoforged.fml.ModContainer: a mod's bus and configs. Host side, loadConfigs does what FML
// does at start: read config/<fileName> of each registered config (defaults when it is missing) and post
// ModConfigEvent.Loading on the mod bus.
package net.neoforged.fml;

import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.toml.TomlParser;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    private final String modId;
    private final IEventBus eventBus;
    private final List<ModConfig> configs = new ArrayList<>();

    public ModContainer(String modId, IEventBus eventBus) {
        this.modId = modId;
        this.eventBus = eventBus;
    }

    public void registerConfig(ModConfig.Type type, ModConfigSpec spec, String fileName) {
        this.configs.add(new ModConfig(type, spec, this.modId, fileName));
    }

    public void loadConfigs(Path configDir) {
        for (ModConfig config : this.configs) {
            Path file = configDir.resolve(config.getFileName());
            config.getSpec().acceptConfig(new TomlParser().parse(file, FileNotFoundAction.READ_NOTHING));
            this.eventBus.post(new ModConfigEvent.Loading(config));
        }
    }
}
