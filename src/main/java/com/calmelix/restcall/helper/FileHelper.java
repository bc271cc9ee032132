/*
 * Small java.io text-file utilities used by the cache code: whole-file and per-line reads,
 * appending writes, dropping the first line, and taking an extension. suppressFirstLineOfFile
 * reads the rest of the file, deletes it and rewrites it through saveFile.
 */
package com.calmelix.restcall.helper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileHelper {

	public static String readFile(File file) throws FileNotFoundException, IOException {
		String stringfile = "";
		BufferedReader fileReader = new BufferedReader(new FileReader(file));
		String line;
		while ((line = fileReader.readLine()) != null) {
			// Lines are joined with no separator, so the line breaks are lost.
			stringfile += line;
		}
		fileReader.close();
		return stringfile;
	}
	
	public static List<String> readFileLineByLine(File file) throws FileNotFoundException, IOException {
		List<String> result = new ArrayList<String>();
		BufferedReader fileReader = new BufferedReader(new FileReader(file));
		String line;
		while ((line = fileReader.readLine()) != null) {
			result.add(line);
		}
		fileReader.close();
		return result;
	}

	// appends the input and a line break to the file
	public static void saveFile(File file, String input, boolean rebuild) throws IOException {
		file.getParentFile().mkdirs();
		// createNewFile only creates a missing file. The writer below appends, so existing content
		// stays unless the file was deleted first.
		if (rebuild || (file.exists() == false)) {
			file.createNewFile();
		}

		FileWriter fileWriter = new FileWriter(file, true);

		BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);

		try {
			bufferedWriter.write(input);
			bufferedWriter.newLine();
		} finally {
			// close buffer writer
			bufferedWriter.close();
		}
	}

	public static void suppressFirstLineOfFile(File file) throws FileNotFoundException, IOException {
		String stringfile = "";
		BufferedReader fileReader = new BufferedReader(new FileReader(file));
		String line;
		int nbLine = 0;
		while ((line = fileReader.readLine()) != null) {
			// Skips the first line and every empty line.
			if (nbLine != 0 && StringHelper.isEmpty(line) == false)
				stringfile += line + System.getProperty("line.separator");
			nbLine++;
		}
		fileReader.close();
		//rebuild file
		file.delete();
		saveFile(file, stringfile, true);
	}

	public static String getExtension(String filename) {
		if (filename == null || filename.toLowerCase().equals(""))
			return "";
		try {
			// Takes everything from the last dot, so "a/b.png" gives ".png". With no dot,
			// lastIndexOf gives -1, substring throws, and "" is returned.
			return filename.substring(filename.lastIndexOf("."));
		} catch (IndexOutOfBoundsException e) {
			return "";
		}
	}
}
