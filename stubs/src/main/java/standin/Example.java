// Stand-in host: the README's start command. Boots the game in the run folder (the current one, or args[0]) as the
// Fabric loader would, reads the player's input from standard input one line at a time, ticks the game after each
// line, and prints everything the player gets (the standin.Events lines) as it happens. Host part only.
// Input: "/command" or chat text; "wait N" (ticks); for the open screen: "click <label>", "type <label|"long label"> <text>",
// "key escape|enter|tab|backspace", "scroll <amount>", "screen" (print it); "modmenu" (the mod's config screen, as ModMenu opens it).
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;

public final class Example {
    private static final Map<String, Integer> KEYS = Map.of("escape", 256, "enter", 257, "tab", 258, "backspace", 259);

    private Example() {
    }

    public static void main(String[] args) throws IOException {
        Path runDir = Path.of(args.length > 0 ? args[0] : "").toAbsolutePath();
        Events.listen((kind, text) -> System.out.println(kind + ": " + text));
        Game game = Game.start(runDir);
        System.out.println("> started in " + runDir + " with mods: " + String.join(", ",
                FabricLoader.getInstance().getAllMods().stream().map(mod -> mod.getMetadata().getId()).toList()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                run(game, line);
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
            game.tick();
        }
        game.stop();
        System.out.println("> stopped, world saved");
    }

    private static void run(Game game, String line) {
        String command = line.split(" ", 2)[0];
        String rest = line.substring(command.length()).strip();
        class_310 client = game.client();
        boolean done = switch (command) {
            case "wait" -> {
                game.tick(Integer.parseInt(rest));
                yield true;
            }
            case "modmenu" -> {
                game.modMenu().forEach(api -> client.method_1507(api.getModConfigScreenFactory().create(client.field_1755)));
                yield !game.modMenu().isEmpty();
            }
            case "screen" -> {
                System.out.println(client.field_1755 == null ? "  no screen open" : "  " + client.field_1755.standinDescribe());
                yield true;
            }
            case "click" -> client.standinClick(rest.replace("\"", ""));
            case "type" -> {
                int split = rest.startsWith("\"") ? rest.indexOf('"', 1) + 1 : rest.indexOf(' ') < 0 ? rest.length() : rest.indexOf(' ');
                yield client.standinType(rest.substring(0, split).replace("\"", ""), rest.substring(split).strip());
            }
            case "key" -> client.standinKey(KEYS.getOrDefault(rest, -1));
            case "scroll" -> client.standinScroll(Double.parseDouble(rest));
            default -> {
                game.chat(line);
                yield true;
            }
        };
        if (!done) {
            System.out.println("  nothing to " + command + (client.field_1755 == null ? " (no screen open)" : ""));
        }
    }
}
