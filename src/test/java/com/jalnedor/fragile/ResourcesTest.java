package com.jalnedor.fragile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalnedor.fragile.client.FragileKeyMappings;
import com.jalnedor.fragile.medical.BodyPart;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;

/** The shipped resources against what the mod's code names. */
class ResourcesTest {
    private static final Path SOURCES = sources();

    private static Path sources() {
        for (Path dir = Path.of("").toAbsolutePath(); dir != null; dir = dir.getParent())
            if (Files.isDirectory(dir.resolve("src/main/java/com/jalnedor/fragile"))) return dir.resolve("src/main/java/com/jalnedor/fragile");
        throw new IllegalStateException("no src/main/java above " + Path.of("").toAbsolutePath());
    }

    private static byte[] resource(String path) {
        try (InputStream in = ResourcesTest.class.getResourceAsStream("/" + path)) {
            assertNotNull(in, "missing resource " + path);
            return in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static JsonObject json(String path) {
        return JsonParser.parseString(new String(resource(path), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static Map<Path, String> javaFiles(Path dir) throws IOException {
        Map<Path, String> files = new TreeMap<>();
        try (Stream<Path> walk = Files.walk(dir)) {
            for (Path file : walk.filter(p -> p.toString().endsWith(".java")).toList()) files.put(file, Files.readString(file));
        }
        return files;
    }

    /** The first argument of each call that opens at from: the text up to its top-level comma or closing paren. */
    private static String firstArgument(String source, int from) {
        int depth = 0;
        boolean quoted = false;
        for (int i = from; i < source.length(); i++) {
            char c = source.charAt(i);
            if (c == '"' && source.charAt(i - 1) != '\\') quoted = !quoted;
            if (quoted) continue;
            if (c == '(') depth++;
            if (c == ')' && depth-- == 0 || c == ',' && depth == 0) return source.substring(from, i).trim();
        }
        throw new IllegalStateException("unclosed call at " + from);
    }

    private static List<String> literals(String text) {
        List<String> found = new ArrayList<>();
        Matcher m = Pattern.compile("\"([^\"]*)\"").matcher(text);
        while (m.find()) found.add(m.group(1));
        return found;
    }

    /** Every key a key expression can give: ternary branches, literals, part.id() and local String variables joined by +. */
    private static Set<String> keys(String expression, String source) {
        Set<String> keys = new HashSet<>();
        String[] branches = expression.contains("?") ? expression.substring(expression.indexOf('?') + 1).split(":") : new String[] {expression};
        for (String branch : branches) {
            List<String> built = List.of("");
            for (String term : branch.split("\\+")) {
                term = term.trim();
                List<String> values;
                if (term.startsWith("\"")) values = literals(term);
                else if (term.endsWith(".id()")) values = Arrays.stream(BodyPart.values()).map(BodyPart::id).toList();
                else {
                    Matcher local = Pattern.compile("String\\s+" + Pattern.quote(term) + "\\s*=([^;]*);").matcher(source);
                    assertTrue(local.find(), "cannot resolve key term " + term);
                    values = literals(local.group(1));
                }
                built = built.stream().flatMap(prefix -> values.stream().map(v -> prefix + v)).toList();
            }
            keys.addAll(built);
        }
        return keys;
    }

    @Test
    void everyKeyTheCodeTranslatesIsInEnglish() throws IOException {
        TestHost.server();
        JsonObject lang = json("assets/fragile/lang/en_us.json");
        Set<String> used = new HashSet<>();
        Pattern call = Pattern.compile("(m_237115_|m_237110_|\\.translation)\\(");
        for (Map.Entry<Path, String> file : javaFiles(SOURCES).entrySet()) {
            Matcher m = call.matcher(file.getValue());
            while (m.find()) used.addAll(keys(firstArgument(file.getValue(), m.end()), file.getValue()));
        }
        for (String expected : List.of("gui.fragile.health.syncing", "injury.fragile.pain.info", "injury.fragile.dizziness",
                "item.fragile.clean_water", "item.fragile.dirty_water", "body.fragile.left_leg", "config.fragile.health.head"))
            assertTrue(used.contains(expected), "the scan missed " + expected);
        used.add(FragileKeyMappings.OPEN_HEALTH.m_90860_());
        used.add(FragileKeyMappings.OPEN_HEALTH.m_90858_());
        fragileIds(BuiltInRegistries.ITEM).forEach(id -> used.add("item.fragile." + id.m_135815_()));
        fragileIds(BuiltInRegistries.MOB_EFFECT).forEach(id -> used.add("effect.fragile." + id.m_135815_()));
        List<String> missing = used.stream().filter(key -> !lang.has(key)).sorted().toList();
        assertEquals(List.of(), missing);
        lang.entrySet().forEach(e -> assertFalse(e.getValue().getAsString().isBlank(), e.getKey()));
    }

    @Test
    void everyMixinIsListedOnceAndEveryEntryIsAMixin() throws Exception {
        Path mixins = SOURCES.resolve("mixin");
        JsonObject config = json("fragile.mixins.json");
        assertEquals("com.jalnedor.fragile.mixin", config.get("package").getAsString());
        List<String> listed = new ArrayList<>();
        Set<String> client = new HashSet<>();
        for (String side : List.of("mixins", "client", "server")) {
            if (!config.has(side)) continue;
            config.getAsJsonArray(side).forEach(e -> listed.add(e.getAsString()));
            if (side.equals("client")) config.getAsJsonArray(side).forEach(e -> client.add(e.getAsString()));
        }
        assertEquals(listed.size(), new HashSet<>(listed).size(), "an entry is listed twice: " + listed);
        Set<String> written = new HashSet<>();
        for (Map.Entry<Path, String> file : javaFiles(mixins).entrySet()) {
            if (!file.getValue().contains("@Mixin(")) continue;
            String name = mixins.relativize(file.getKey()).toString().replace(".java", "").replace('/', '.').replace('\\', '.');
            written.add(name);
            if (file.getValue().contains("import net.minecraft.client.")) assertTrue(client.contains(name), name + " is client-only");
        }
        assertEquals(new TreeSet<>(written), new TreeSet<>(listed));
        for (String entry : listed) Class.forName("com.jalnedor.fragile.mixin." + entry, false, getClass().getClassLoader());
    }

    private static List<ResourceLocation> fragileIds(Registry<?> registry) {
        return registry.keySet().stream().filter(id -> id.m_135827_().equals(Fragile.MOD_ID)).sorted().toList();
    }

    /** Width and height of a PNG, from its IHDR chunk. */
    private static int[] png(String path) {
        ByteBuffer data = ByteBuffer.wrap(resource(path));
        assertEquals(0x89504E47, data.getInt(0), path + " is a PNG");
        return new int[] {data.getInt(16), data.getInt(20)};
    }

    @Test
    void itemsSoundsEffectsAndGuiTexturesExist() throws IOException {
        TestHost.server();
        List<ResourceLocation> items = fragileIds(BuiltInRegistries.ITEM);
        assertEquals(ModItems.ITEMS.getEntries().size(), items.size());
        for (ResourceLocation id : items) {
            JsonObject model = json("assets/fragile/models/item/" + id.m_135815_() + ".json");
            assertEquals("minecraft:item/generated", model.get("parent").getAsString(), id.toString());
            ResourceLocation texture = new ResourceLocation(model.getAsJsonObject("textures").get("layer0").getAsString());
            assertEquals(16, png("assets/" + texture.m_135827_() + "/textures/" + texture.m_135815_() + ".png")[0]);
        }
        JsonObject sounds = json("assets/fragile/sounds.json");
        for (ResourceLocation id : fragileIds(BuiltInRegistries.SOUND_EVENT)) {
            assertTrue(sounds.has(id.m_135815_()), "sounds.json lacks " + id);
            for (var sound : sounds.getAsJsonObject(id.m_135815_()).getAsJsonArray("sounds")) {
                ResourceLocation file = new ResourceLocation(sound.getAsString());
                byte[] ogg = resource("assets/" + file.m_135827_() + "/sounds/" + file.m_135815_() + ".ogg");
                assertEquals("OggS", new String(ogg, 0, 4, StandardCharsets.US_ASCII), file.toString());
            }
        }
        for (ResourceLocation id : fragileIds(BuiltInRegistries.MOB_EFFECT))
            assertEquals(18, png("assets/fragile/textures/mob_effect/" + id.m_135815_() + ".png")[0]);
        // Each blit of a fragile texture is the seven-argument form, which reads a 256 x 256 texture.
        Pattern gui = Pattern.compile("new ResourceLocation\\(\"fragile\",\\s*\"(textures/[^\"]+)\"\\)");
        int textures = 0;
        for (String source : javaFiles(SOURCES.resolve("client")).values()) {
            Matcher m = gui.matcher(source);
            for (; m.find(); textures++) assertEquals(List.of(256, 256), Arrays.stream(png("assets/fragile/" + m.group(1))).boxed().toList(), m.group(1));
        }
        assertTrue(textures >= 4, "the scan found the GUI textures");
    }
}
