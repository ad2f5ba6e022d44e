package com.welvitro.ready.util;

import com.welvitro.ready.core.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;

/**
 * Deletes the registered files and directories from separate Java processes,
 * passing their paths through an environment variable.
 *
 * normal execution:
 * addFileToDelete(someFile);
 *
 * shutdown hook setup (starts the deletion when the JVM shuts down):
 * new ShutdownHook().setShutdownHook();
 */
public class FileRemover {

	// time to wait before deleting the files
	private static final long WAIT_TIME = 3000;

	/**
	 * Being a set, it ignores files registered twice. Files are passed in whatever order the
	 * HashSet iterates them.
	 */
	private static final Set<File> filesToDelete = new HashSet<>();
	private static final String FILES_TO_DELETE_ENV_VARIABLE = "TEMP_FILES_TO_DELETE";

	/**
	 * Used only in the log file names. It increases only after a process starts successfully.
	 */
	private static int startedProcessCount = 0;

	public final static int MAX_ENV_VARIABLE_LENGTH;

	static {
		// If the system property is missing or not a number, parseInt throws and the default of
		// 1500 is kept.
		int value = 1500;
		try {
			value = Integer.parseInt(System.getProperty("readyapi.fileremover.maxenvlength"));
		} catch (Exception ignored) {
		} finally {
			MAX_ENV_VARIABLE_LENGTH = value;
		}
	}

	public static void addFileToDelete(File file) {
		filesToDelete.add(file);
	}

	public static void launchAsExternalProcess() throws URISyntaxException, IOException {

		String pathToJavaExecutable = RuntimeEnvironment.findPathToJavaExecutable();

		// If no Java executable is found, nothing is deleted and the registered files stay in
		// place.
		if (!new File(pathToJavaExecutable).exists()) {
			return;
		}

		// The child process needs FileRemover itself and commons-io's FileUtils, which is used for
		// deleting directories.
		String classPath = classpathForClass(FileRemover.class)
				+ File.pathSeparator + classpathForClass(org.apache.commons.io.FileUtils.class);

		List<String> commandLine = new ArrayList<>(Arrays.asList(pathToJavaExecutable, "-cp", classPath, FileRemover.class.getName()));

		StringBuilder sb = new StringBuilder();
		for (File file : filesToDelete) {
			// loop through all files and start a new process when the limit is reached
			if (limitReached(sb, file)){
				startProcess(commandLine, sb.toString());
				sb.setLength(0);
				// append the actual file as it didn't get into the last process
				appendPath(sb, file);
			} else {
				appendPath(sb, file);
			}
		}
		// check if there are any paths remained to delete
		if (sb.length() > 0) {
			startProcess(commandLine, sb.toString());
		}
	}

	private static void appendPath(@Nonnull StringBuilder sb, @Nonnull File file) {
		// Every path is followed by a separator, including the last one. String.split drops the
		// resulting trailing empty entry.
		sb.append(file.getAbsolutePath());
		sb.append(File.pathSeparator);
	}

	/**
	 * Detect if the paths are too long to be handled in a single process
	 */
	private static boolean limitReached(StringBuilder sb, File file) {
		// An empty buffer never reports the limit. This means a single path longer than the limit
		// is still sent, alone, in its own process.
		if (sb.length() > 0
				&& sb.length() + file.getAbsolutePath().length() + File.pathSeparator.length() > MAX_ENV_VARIABLE_LENGTH) {
			return true;
		}
		return false;
	}

	private static void startProcess(List<String> commandLine, String filePaths) {
		// redirect for debug output
		File logFile = new File(System.getProperty("user.home"), ".readyapi/logs/delete"+startedProcessCount+".log");

		ProcessBuilder processBuilder = new ProcessBuilder(commandLine);
		processBuilder.environment().put(FILES_TO_DELETE_ENV_VARIABLE, filePaths);
		// Standard output and standard error share the same log file.
		processBuilder.redirectOutput(logFile);
		processBuilder.redirectError(logFile);
		try {
			processBuilder.start();
			startedProcessCount++;
		} catch (IOException e) {
			// the process could not be started, nothing else to do here
		}
	}

	private static String classpathForClass(Class clazz) throws URISyntaxException {
		return new File(clazz.getProtectionDomain().getCodeSource().getLocation().toURI()).getAbsolutePath();
	}

	public static void main(String[] args) {
		try {
			// The delay gives the launching JVM time to exit before deletion begins. An interrupt
			// only cuts the wait short.
			Thread.sleep(WAIT_TIME);
		} catch (InterruptedException ignored) {
		}

		// Paths are read back from the environment variable set in startProcess, split on the same
		// separator used by appendPath.
		String paths[] = System.getenv(FILES_TO_DELETE_ENV_VARIABLE).split(File.pathSeparator);
		System.out.println("Starting to delete " + paths.length + " files " + Arrays.asList(paths) + " at " + new Date());
		int count = 0;
		for (String filePath : paths) {
			File fileToDelete = new File(filePath);
			if (fileToDelete.exists()) {
				boolean deleted = deleteFileOrDirectory(fileToDelete);
				if (deleted) {
					count++;
				} else {
					System.err.println("WARNING: Couldn't delete file " + filePath);
				}
			} else {
				System.out.println("File " + filePath + " not found, probably already deleted");
			}
		}
		System.out.println("Done - actually deleted " + count + " files and directories");
		System.out.println("Exiting at " + new Date());
	}

	/**
	 * A directory is removed together with its contents. Any IOException is reported as false.
	 */
	private static boolean deleteFileOrDirectory(File fileToDelete) {
		if (fileToDelete.isDirectory()) {
			try {
				org.apache.commons.io.FileUtils.deleteDirectory(fileToDelete);
				return true;
			} catch (IOException e) {
				return false;
			}
		} else {
			return fileToDelete.delete();
		}
	}

	public static class ShutdownHook {

		public void setShutdownHook() {
			// Deletion is only launched while the JVM is shutting down, so files added after that
			// point are not included.
			Runtime.getRuntime().addShutdownHook(new Thread(() -> startFileDeletionProcess()));
		}

		public void startFileDeletionProcess() {
			try {
				FileRemover.launchAsExternalProcess();
			} catch (Exception e) {
				System.err.println("Couldn't start file deletion process");
				e.printStackTrace();
			}
		}
	}
}
