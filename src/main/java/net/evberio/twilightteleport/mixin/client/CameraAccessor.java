/*
 * Exposes private members of class_4184 through Mixin: two invokers call method_19322 and
 * method_19325, and accessors read and write field_18710 and write field_18711, field_18719 and
 * field_18709. Code elsewhere uses them by casting a class_4184 instance to this interface.
 */
package net.evberio.twilightteleport.mixin.client;

import net.minecraft.class_1297;
import net.minecraft.class_1922;
import net.minecraft.class_243;
import net.minecraft.class_4184;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * <p>Camera の private 操作を TeleportView から利用するための invoker / accessor。</p>
 */
@Mixin(class_4184.class)
public interface CameraAccessor {

	@Invoker("method_19322")
	void twilightTeleport$setPos(class_243 pos);

	@Invoker("method_19325")
	void twilightTeleport$setRotation(float yaw, float pitch);

	/**
	 * The getter and the setter below both target field_18710, so a caller can read the current
	 * value and put it back later.
	 */
	@Accessor("field_18710")
	class_1922 twilightTeleport$getArea();

	@Accessor("field_18710")
	void twilightTeleport$setArea(class_1922 area);

	@Accessor("field_18711")
	void twilightTeleport$setFocusedEntity(class_1297 focusedEntity);

	@Accessor("field_18719")
	void twilightTeleport$setThirdPerson(boolean thirdPerson);

	@Accessor("field_18709")
	void twilightTeleport$setReady(boolean ready);
}
