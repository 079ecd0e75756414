/*
 * Lets a player take on one randomly chosen soul type by using this item, and refuses a second
 * one. Use does nothing further when the world's field_9236 flag is set. Otherwise it reads the
 * player's compound from SoulConduitEssence.getPlayerData and checks HasSoul. If no soul is
 * recorded yet, it writes the soul and progression fields into that compound and calls
 * applySoulBuffs with the chosen type. It then plays a sound, sends chat messages colored by
 * getSoulColor, and removes one item outside creative mode.
 */
package renvadex.item;

import java.util.Random;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

import renvadex.SoulConduitEssence;

public class SoulConduitEssenceItem extends class_1792 {

    /**
     * These names are stored as SoulType and passed to applySoulBuffs; each needs a matching case
     * in getSoulColor or the message falls back to the default color.
     */
    private static final String[] SOUL_TYPES = {
            "Determination", "Bravery", "Kindness", "Patience",
            "Justice", "Perseverance", "Integrity", "Fear"
    };

    public SoulConduitEssenceItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1269 method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        if (world.field_9236) {
            return class_1269.field_5812;
        }

        class_1799 stack = user.method_5998(hand);
        // The cast assumes any user reaching this point is a class_3222; any other user type would
        // throw ClassCastException.
        class_3222 player = (class_3222) user;

        // Check if player already has a soul
        class_2487 playerData = SoulConduitEssence.getPlayerData(player);
        // A missing key and a stored false both count as no soul; the refusal path returns
        // field_5814 and leaves the stack untouched.
        if (playerData.method_10545("HasSoul") && playerData.method_10577("HasSoul").orElse(false)) {
            player.method_7353(class_2561.method_43470("You already possess a soul essence!").method_27692(class_124.field_1061), false);
            return class_1269.field_5814;
        }

        // Assign random soul type immediately
        Random random = new Random();
        // nextInt(8) returns 0 to 7 with equal odds, so for example 6 selects "Integrity".
        String soulType = SOUL_TYPES[random.nextInt(SOUL_TYPES.length)];

        // Set soul data
        playerData.method_10556("HasSoul", true);
        playerData.method_10582("SoulType", soulType);
        playerData.method_10544("SoulMasteryEXP", 0L);
        playerData.method_10556("SoulMastered", false);
        playerData.method_10582("ConduitType", "");
        playerData.method_10544("ConduitMasteryPoints", 0L);
        playerData.method_10582("ConduitTier", "");

        // Apply the soul's buffs to the player
        SoulConduitEssence.applySoulBuffs(player, soulType);

        // Play successful fusion sound
        world.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
                class_3417.field_14773, class_3419.field_15248, 1.0f, 1.5f);

        // Send fusion message
        player.method_7353(class_2561.method_43470("The soul essence merges with your being... You have awakened the ")
                .method_27692(class_124.field_1076)
                .method_10852(class_2561.method_43470(soulType + " Soul").method_27692(getSoulColor(soulType)))
                .method_10852(class_2561.method_43470("!").method_27692(class_124.field_1076)), false);

        player.method_7353(class_2561.method_43470("Use /soulstatus to check your soul type and progression!")
                .method_27692(class_124.field_1054), false);

        // Consume the Soul Essence item
        if (!player.method_31549().field_7477) { // Not in creative mode
            stack.method_7934(1);
        }

        return class_1269.field_5812;
    }

    private class_124 getSoulColor(String soulType) {
        switch (soulType) {
            case "Determination": return class_124.field_1061;
            case "Bravery": return class_124.field_1065;
            case "Kindness": return class_124.field_1060;
            case "Patience": return class_124.field_1075;
            case "Justice": return class_124.field_1054;
            case "Perseverance": return class_124.field_1064;
            case "Integrity": return class_124.field_1078;
            case "Fear": return class_124.field_1063;
            // Reached only for a name outside SOUL_TYPES.
            default: return class_124.field_1068;
        }
    }

    @Override
    public boolean method_7886(class_1799 stack) {
        return true; // Always glowing
    }
}
