package net.evberio.twilightteleport.client.view;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Patches entity fragment shaders with an ordered-dither discard driven by
 * the {@code TT_EntityOpacity} uniform.
 */
public final class TeleportShaderPatch {
    private TeleportShaderPatch() { }

    /** Name of the opacity uniform injected into patched shaders. */
    public static final String UNIFORM_OPACITY = "TT_EntityOpacity";

    /**
     * Shader names, without namespace, path or ".fsh" suffix, that get patched.
     */
    private static final Set<String> TARGETS = Set.of(
            "rendertype_entity_solid",
            "rendertype_entity_cutout",
            "rendertype_entity_cutout_no_cull",
            "rendertype_entity_cutout_no_cull_z_offset",
            "rendertype_item_entity_translucent_cull",
            "rendertype_entity_smooth_cutout",
            "rendertype_armor_cutout_no_cull",
            "rendertype_entity_translucent",
            "rendertype_entity_translucent_cull",
            "entities_solid",
            "entities_solid_diffuse",
            "entities_solid_bright",
            "entities_cutout",
            "entities_cutout_diffuse",
            "entities_translucent",
            "entities_alpha");

    /**
     * True for a target shader name. Only the "minecraft" namespace is
     * accepted; any path prefix and ".fsh" suffix are ignored.
     */
    public static boolean isTarget(String name) {
        if (name == null) {
            return false;
        }
        int colon = name.indexOf(':');
        if (colon >= 0) {
            // Any other namespace is rejected. A name without a colon skips the namespace check.
            // For example, "minecraft:shaders/core/rendertype_entity_solid.fsh" reduces to
            // "rendertype_entity_solid".
            if (!name.startsWith("minecraft:")) {
                return false;
            }
            name = name.substring(colon + 1);
        }
        int slash = name.lastIndexOf('/');
        if (slash >= 0) {
            name = name.substring(slash + 1);
        }
        if (name.endsWith(".fsh")) {
            name = name.substring(0, name.length() - 4);
        }
        return TARGETS.contains(name);
    }

    /**
     * Matches "void main()" and "void main(void)" with any spacing. The leading \b stops a match
     * inside a longer identifier.
     */
    private static final Pattern MAIN = Pattern.compile(
            "\\bvoid\\s+main\\s*\\(\\s*(?:void\\s*)?\\)");

    /**
     * Worked example: at p=(0,0) v=0, so the threshold is 0.5/64. At opacity 0.5, fragments with
     * v>=32 are discarded, which is 32 of 64. Opacity 0 discards every fragment.
     */
    private static final String DECLARATIONS = String.join("\n",
            "// --- TwilightTeleport entity dither ---",
            "uniform float TT_EntityOpacity;",
            // 8x8 Bayer threshold with rows scrambled by the column (XOR);
            // 64 levels.
            "float tt_bayer8(ivec2 p) {",
            "    int x = p.x & 7;",
            "    int y = (p.y ^ p.x) & 7;",
            "    int v = ((y & 1) << 5) | ((x & 1) << 4) | ((y & 2) << 2) | ((x & 2) << 1) | ((y & 4) >> 1) | ((x & 4) >> 2);",
            "    return (float(v) + 0.5) / 64.0;",
            "}",
            "void tt_dither() {",
            // Fully opaque draws skip the dither.
            "    if (TT_EntityOpacity >= 1.0) return;",
            "    if (TT_EntityOpacity <= tt_bayer8(ivec2(floor(gl_FragCoord.xy)))) discard;",
            "}",
            "// --- end TwilightTeleport ---", "");

    /**
     * Rename the first {@code main}, insert the dither declarations after the
     * header and append a new {@code main} that dithers before calling the
     * original. Sources that already contain the uniform, have no
     * {@code main}, or have no {@code #version} header before it are returned
     * unchanged.
     */
    public static String patch(String source) {
        // A source that already mentions the uniform is treated as patched, so patching twice
        // changes nothing.
        if (source == null || source.contains("TT_EntityOpacity")) {
            return source;
        }
        Matcher main = MAIN.matcher(source);
        if (!main.find()) {
            return source;
        }
        int insertAt = headerEnd(source);
        // Declarations must go in before main. A header that ends after main would put them in the
        // wrong place, so the source is left alone.
        if (insertAt < 0 || insertAt > main.start()) {
            return source; // never corrupt
        }

        // Renaming changes only text at or after main.start(), so insertAt, taken from the
        // unrenamed source, still points to the same spot.
        String renamed = source.substring(0, main.start()) + "void tt_original_main()"
                + source.substring(main.end());

        // The extra 96 characters leave room for the wrapper main appended below.
        StringBuilder out = new StringBuilder(
                renamed.length() + DECLARATIONS.length() + 96);
        out.append(renamed, 0, insertAt)
                .append(DECLARATIONS)
                .append(renamed, insertAt, renamed.length());
        // The dither runs before the original body, so a discarded fragment never executes it.
        out.append("\nvoid main() {\n    tt_dither();\n    tt_original_main();\n}\n");
        return out.toString();
    }

    /**
     * Offset just past the leading block of preprocessor directives, comments,
     * blank lines and continued lines, where global declarations can go.
     * -1 means that block contains no {@code #version} directive.
     */
    static int headerEnd(String s) {
        int pos = 0;
        boolean version = false;
        boolean continued = false;
        boolean comment = false;
        while (pos < s.length()) {
            int eol = s.indexOf('\n', pos);
            int next = eol < 0 ? s.length() : eol + 1;
            // trim() also removes a trailing '\r', so CRLF sources are scanned the same way.
            String line = s.substring(pos, eol < 0 ? s.length() : eol).trim();
            // A line ending in a backslash continues onto the next line.
            boolean carryOn = continued;
            // A continued line is skipped whatever it contains, because carryOn comes from the
            // previous line.
            continued = line.endsWith("\\");
            // A block comment runs on until the line that closes it.
            boolean inComment = comment;
            // A comment opened and closed on one line does not carry over. A line that closes a
            // comment is still skipped.
            comment = (inComment || line.startsWith("/*")) && !line.contains("*/");
            if (carryOn || inComment || line.isEmpty() || line.startsWith("//")
                    || line.startsWith("/*") || line.startsWith("#")) {
                // #version only counts when it starts its own line, not inside a comment or
                // continuation.
                if (!carryOn && !inComment && line.startsWith("#version")) {
                    version = true;
                }
                pos = next;
            } else {
                // Example: for "#version 150\n\nuniform..." this returns 14, the start of the
                // first declaration line.
                return version ? pos : -1;
            }
        }
        // A source made up only of header lines returns its full length.
        return version ? pos : -1;
    }
}
