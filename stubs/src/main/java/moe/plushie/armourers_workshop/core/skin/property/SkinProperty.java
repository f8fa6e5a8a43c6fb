// Stand-in for Armourer's Workshop's SkinProperty: the properties by which an outfit overrides the player's model.
package moe.plushie.armourers_workshop.core.skin.property;

/**
 * Bare identity tokens with no key or default value, unlike Armourer's Workshop's generic
 * SkinProperty.
 */
public final class SkinProperty {
    public static final SkinProperty OVERRIDE_MODEL_ALL = new SkinProperty();
    public static final SkinProperty OVERRIDE_MODEL_HEAD = new SkinProperty();
    public static final SkinProperty OVERRIDE_MODEL_CHEST = new SkinProperty();
    public static final SkinProperty OVERRIDE_MODEL_LEFT_ARM = new SkinProperty();
    public static final SkinProperty OVERRIDE_MODEL_RIGHT_ARM = new SkinProperty();
    public static final SkinProperty OVERRIDE_MODEL_LEFT_LEG = new SkinProperty();
    public static final SkinProperty OVERRIDE_MODEL_RIGHT_LEG = new SkinProperty();
    public static final SkinProperty OVERRIDE_OVERLAY_ALL = new SkinProperty();
    public static final SkinProperty OVERRIDE_OVERLAY_HAT = new SkinProperty();
    public static final SkinProperty OVERRIDE_OVERLAY_JACKET = new SkinProperty();
    public static final SkinProperty OVERRIDE_OVERLAY_LEFT_SLEEVE = new SkinProperty();
    public static final SkinProperty OVERRIDE_OVERLAY_RIGHT_SLEEVE = new SkinProperty();
    public static final SkinProperty OVERRIDE_OVERLAY_LEFT_PANTS = new SkinProperty();
    public static final SkinProperty OVERRIDE_OVERLAY_RIGHT_PANTS = new SkinProperty();
}
