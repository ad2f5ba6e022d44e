// Stand-in for the host platform's word lists of the value generators, read from the lists beside this class.
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class GeneratorAtomValuesLibrary {
    public static final List<String> Directions = read("directions.txt");
    public static final List<String> StreetTypes = read("street-types.txt");
    public static final List<String> LastNames = read("last-names.txt");
    public static final List<String> Countries = read("countries.txt");

    private static List<String> read(String name) {
        try (InputStream in = GeneratorAtomValuesLibrary.class.getResourceAsStream(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).lines().filter(line -> !line.isBlank())
                    .toList();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
