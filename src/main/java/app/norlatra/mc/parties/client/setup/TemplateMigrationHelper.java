/*
 * Moves template files from config/parties/layouts into config/parties/templates when the old
 * folder exists. If templates is absent, the whole folder is moved, atomically where the file
 * system allows. Otherwise each file is moved to the matching subpath, with a _legacy name when
 * its name is taken, and the old tree is then deleted. IOExceptions are logged rather than thrown.
 */
package app.norlatra.mc.parties.client.setup;

import app.norlatra.mc.parties.Parties;

import java.io.IOException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraftforge.fml.loading.FMLPaths;

public final class TemplateMigrationHelper {

    private TemplateMigrationHelper() {}

    public static void migrateLegacyLayouts() {

        Parties.LOGGER_UI.info("Checking for older config/parties/layouts/ templates...");

        Path configDir = FMLPaths.CONFIGDIR.get().resolve("parties");
        Path legacyDir = configDir.resolve("layouts");
        Path targetDir = configDir.resolve("templates");

        // A missing layouts path, or one that is not a directory, leaves nothing to migrate.
        if (!Files.exists(legacyDir) || !Files.isDirectory(legacyDir)) return;

        try {
            if (Files.exists(targetDir)) {
                Parties.LOGGER_UI.info("Merging legacy layouts into existing templates directory...");
                Files.createDirectories(targetDir);

                // The walk visits each directory before its files, so preVisitDirectory has
                // created the destination folder before visitFile moves anything into it.
                Files.walkFileTree(legacyDir, new SimpleFileVisitor<Path>() {

                    @Override
                    public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
                        Path relative = legacyDir.relativize(dir);
                        Path destination = targetDir.resolve(relative);
                        if (!Files.exists(destination)) Files.createDirectories(destination);
                        return FileVisitResult.CONTINUE;
                    }

                    @Override
                    public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                        Path relative = legacyDir.relativize(file);
                        Path destination = targetDir.resolve(relative);

                        // On a name collision, pick a free "_legacy" name so both files are kept
                        if (Files.exists(destination)) {
                            Path safePath = resolveLegacyDestination(destination);
                            Parties.LOGGER_UI.warn("Collision detected for '{}'. Renaming to '{}' to preserve both files.",
                                    relative, safePath.getFileName());

                            destination = safePath;
                        }

                        // An IOException here stops the walk and reaches the outer catch, so
                        // deleteDirectoryQuietly is skipped and the unmoved files stay in layouts.
                        Files.move(file, destination, StandardCopyOption.REPLACE_EXISTING);
                        Parties.LOGGER_UI.info("Migrated template: {} -> {}", relative, destination.getFileName());
                        return FileVisitResult.CONTINUE;
                    }
                });
                // After a full walk only the emptied folders remain, and they are deleted deepest
                // first.
                deleteDirectoryQuietly(legacyDir);
                Parties.LOGGER_UI.info("Legacy layouts cleanup complete.");
            }
            else {
                Files.createDirectories(configDir);
                try {
                    // This renames the whole folder in one step; if the file system cannot do that
                    // atomically, a plain move is tried, and its failure is logged below.
                    Files.move(legacyDir, targetDir, StandardCopyOption.ATOMIC_MOVE);
                    Parties.LOGGER_UI.info("Successfully migrated legacy layout folder to templates.");
                }
                catch (AtomicMoveNotSupportedException e) {
                    Files.move(legacyDir, targetDir);
                    Parties.LOGGER_UI.info("Successfully migrated legacy layout folder to templates*.");
                }
            }
        } catch (IOException e) {
            Parties.LOGGER_UI.err("Failed to migrate legacy layouts folder to templates!", e);
        }
    }

    /**
     * Group 1 is the lazily matched base; a trailing _legacy or _legacy(N) is stripped so that
     * repeated collisions do not stack suffixes. The pattern matches any string, since every part
     * is optional.
     */
    private static final Pattern LEGACY_PATTERN =
            Pattern.compile("^(.*?)(?:_legacy(?:\\((\\d+)\\))?)?$");

    private static Path resolveLegacyDestination(Path destination) {
        Path parent = destination.getParent();
        String filename = destination.getFileName().toString();
        String extension = "";

        int dotIndex = filename.lastIndexOf('.');
        String rawName;

        // A dot at index 0, as in .hidden, or no dot at all keeps the whole name as rawName with
        // no extension.
        if (dotIndex > 0) {
            rawName = filename.substring(0, dotIndex);
            extension = filename.substring(dotIndex);
        } else {
            rawName = filename;
        }

        Matcher matcher = LEGACY_PATTERN.matcher(rawName);
        String rootBaseName = matcher.matches() ? matcher.group(1) : rawName;

        // If notes.json is taken, the first candidate is notes_legacy.json, then
        // notes_legacy(1).json, (2) and so on. A colliding notes_legacy(1).json is stripped to
        // notes and searched the same way.
        Path candidate = parent.resolve(rootBaseName + "_legacy" + extension);

        int counter = 1;
        while (Files.exists(candidate)) {
            candidate = parent.resolve(rootBaseName + "_legacy(" + counter + ")" + extension);
            counter++;
        }

        return candidate;
    }

    private static void deleteDirectoryQuietly(Path dir) {
        if (!Files.exists(dir)) return;

        try (Stream<Path> stream = Files.walk(dir)) {
            // Reverse order puts each path after its children, so files and subfolders are deleted
            // before their parent. Every failed delete is ignored.
            stream.sorted(Comparator.reverseOrder())
                    .forEach(path -> {
                        try {
                            Files.deleteIfExists(path);
                        } catch (IOException ignored) {}
                    });
        } catch (IOException ignored) {}
    }
}
