// Stand-in for the host platform's file helpers of the WAR packager, handing on to commons-io.
package com.eviware.soapui.tools;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;

public class JarPackager {

    /**
     * Copies the folder's content (only what the filter accepts, when one is given) into the target folder.
     */
    public static void copyAllFromTo(File fromDir, File toDir, FileFilter filter) {
        try {
            FileUtils.copyDirectory(fromDir, toDir, filter);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static File copyFileToDir(File file, File dir) throws IOException {
        FileUtils.copyFileToDirectory(file, dir);
        return new File(dir, file.getName());
    }

    /**
     * Packs the folder's files, by their paths inside it, into a zip (WAR) file.
     */
    public static void createJarArchive(File archive, File dir) throws IOException {
        Path root = dir.toPath();
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(archive.toPath()));
                Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                zip.putNextEntry(new ZipEntry(root.relativize(file).toString().replace(File.separatorChar, '/')));
                Files.copy(file, zip);
                zip.closeEntry();
            }
        }
    }
}
