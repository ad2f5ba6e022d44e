/*
 * Reads every `.java` file under `src/main/java` as text and checks it with regular expressions.
 * The message test finds fields assigned from `MessageSupport.getMessages(X.class)` and resolves
 * `X` to a full class name. It loads that package's `messages` bundle and checks each literal
 * `field.get("key")` against it. The image test loads each quoted root-level image path through
 * `ImageLoaderSingleton`. Both tests gather every failure into a list and compare it with an empty
 * list, so one run reports all missing entries.
 */
package com.eviware.soapui.support;

import com.eviware.soapui.support.icons.ImageLoaderSingleton;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.swing.ImageIcon;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Reads the program's sources as a reader would: every message key that a class asks its messages for has a text,
 * and every image that the code names at the images root loads as an icon with a size.
 */
class ScreenTextsAndImagesTest {

    /**
     * Group 1 is the field name and group 2 the class as written, either simple (`Foo`) or
     * qualified (`a.b.Foo`).
     */
    private static final Pattern MESSAGES_FIELD = Pattern.compile(
            "(\\w+)\\s*=\\s*MessageSupport\\s*\\.\\s*getMessages\\(\\s*([\\w.]+)\\.class\\s*\\)");
    private static final Pattern PACKAGE = Pattern.compile("^package\\s+([\\w.]+);", Pattern.MULTILINE);
    /**
     * Matches only a single path segment after the slash, with no quote, slash or space:
     * "/add.png" matches but "/icons/add.png" does not.
     */
    private static final Pattern ROOT_IMAGE = Pattern.compile("\"(/[^\"/ ]+\\.(?:png|svg|gif))\"");

    @Test
    void everyMessageKeyAskedForHasItsText() throws Exception {
        List<String> missing = new ArrayList<>();
        for (Path file : sources()) {
            // Removes `" + "` joins, so a key split as `"a." + "b"` is read as the single literal
            // "a.b".
            String source = code(file).replaceAll("\"\\s*\\+\\s*\"", "");
            Matcher field = MESSAGES_FIELD.matcher(source);
            while (field.find()) {
                String owner = field.group(2);
                String className = owner.contains(".") ? owner : ownerInPackage(source, owner);
                int dot = className.lastIndexOf('.');
                // For `com.x.Foo` this loads bundle `com.x.messages` and uses the prefix "Foo.".
                Set<String> keys = messageKeys(className.substring(0, dot));
                String prefix = className.substring(dot + 1) + ".";
                // The `\b` anchors the field name at a word start, so a field `m` does not match
                // inside `item.get(`.
                Matcher call = Pattern.compile("\\b" + field.group(1) + "\\.get\\(\\s*\"([^\"]+)\"").matcher(source);
                while (call.find()) {
                    // A key passes if the bundle has it bare or with the class-name prefix, for
                    // example either "title" or "Foo.title".
                    if (!keys.contains(call.group(1)) && !keys.contains(prefix + call.group(1))) {
                        missing.add(file.getFileName() + ": " + call.group(1));
                    }
                }
            }
        }
        assertEquals(List.of(), missing);
    }

    @Test
    void everyImageNamedAtTheImagesRootLoadsWithItsSize() throws Exception {
        List<String> missing = new ArrayList<>();
        for (Path file : sources()) {
            Matcher image = ROOT_IMAGE.matcher(code(file));
            while (image.find()) {
                ImageIcon icon = ImageLoaderSingleton.INSTANCE.load(image.group(1));
                // A null icon or one narrower than 16 pixels counts as missing.
                if (icon == null || icon.getIconWidth() < 16) {
                    missing.add(file.getFileName() + ": " + image.group(1));
                }
            }
        }
        assertEquals(List.of(), missing);
    }

    private static String code(Path file) throws IOException {
        // Blanks whole lines that start with `*` or `//`, so Javadoc and commented-out code are
        // not checked; a comment after code on the same line is kept.
        return Files.readString(file).replaceAll("(?m)^\\s*(\\*|//).*$", "");
    }

    private static Set<String> messageKeys(String packageName) {
        try {
            // A package without a bundle gives an empty key set, so each of its keys is reported
            // as missing instead of the test throwing.
            return ResourceBundle.getBundle(packageName + ".messages").keySet();
        } catch (MissingResourceException e) {
            return Set.of();
        }
    }

    /**
     * Prefers a single-type import ending in `.simpleName`; otherwise the class is taken to be in
     * the file's own package.
     */
    private static String ownerInPackage(String source, String simpleName) {
        Matcher imported = Pattern.compile("^import\\s+([\\w.]+\\." + simpleName + ");", Pattern.MULTILINE)
                .matcher(source);
        if (imported.find()) {
            return imported.group(1);
        }
        Matcher pkg = PACKAGE.matcher(source);
        pkg.find();
        return pkg.group(1) + "." + simpleName;
    }

    private static List<Path> sources() throws IOException {
        // Paths are relative to the working directory, so the test must run from the module root;
        // try-with-resources closes the walk after `toList` has collected it.
        try (Stream<Path> files = Files.walk(Path.of("src/main/java"))) {
            return files.filter(f -> f.toString().endsWith(".java")).toList();
        }
    }
}
