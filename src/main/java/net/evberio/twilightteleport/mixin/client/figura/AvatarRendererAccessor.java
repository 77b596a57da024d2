/*
 * Reads and writes three fields of Figura's AvatarRenderer. entity and tickDelta are read only,
 * and bufferSource is both read and written, which lets ImmediateAvatarRendererMixin swap the
 * provider while an avatar is drawn.
 */
package net.evberio.twilightteleport.mixin.client.figura;

import net.minecraft.class_1297;
import net.minecraft.class_4597;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * <p>Figura の AvatarRenderer から、描画中のエンティティ、tick delta、{@code bufferSource} を読み書きする accessor。</p>
 *
 * <p>{@code @Pseudo} のため、Figura が存在しない環境では適用されない。</p>
 */
@Pseudo
@Mixin(targets = "org/figuramc/figura/model/rendering/AvatarRenderer", remap = false)
public interface AvatarRendererAccessor {

	/**
	 * remap = false keeps these field names as written, because they belong to Figura rather than
	 * to the game's mapped classes.
	 */
	@Accessor(value = "entity", remap = false)
	class_1297 twilightTeleport$getEntity();

	@Accessor(value = "tickDelta", remap = false)
	float twilightTeleport$getTickDelta();

	@Accessor(value = "bufferSource", remap = false)
	class_4597 twilightTeleport$getBufferSource();

	@Accessor(value = "bufferSource", remap = false)
	void twilightTeleport$setBufferSource(class_4597 bufferSource);
}
