// Stand-in for Minecraft's net.minecraft.client.model.PlayerModel: the limbs at the vanilla pivots.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> {
    public final ModelPart head = new ModelPart(0.0F, 0.0F, 0.0F);
    public final ModelPart body = new ModelPart(0.0F, 0.0F, 0.0F);
    public final ModelPart rightArm;
    public final ModelPart leftArm;
    public final ModelPart rightLeg = new ModelPart(-1.9F, 12.0F, 0.0F);
    public final ModelPart leftLeg = new ModelPart(1.9F, 12.0F, 0.0F);

    /**
     * Takes only slim; Minecraft's constructor also takes the baked root ModelPart.
     */
    public PlayerModel(boolean slim) {
        this.rightArm = new ModelPart(-5.0F, slim ? 2.5F : 2.0F, 0.0F);
        this.leftArm = new ModelPart(5.0F, slim ? 2.5F : 2.0F, 0.0F);
    }
}
