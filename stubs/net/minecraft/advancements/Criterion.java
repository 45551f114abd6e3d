// Stand-in for the game's Criterion (Minecraft is not rebuilt here): a trigger in its JSON form.
package net.minecraft.advancements;

import com.google.gson.JsonObject;

public record Criterion(JsonObject json) {
}
