// Stand-in for the host platform's Properties that store no date line, so equal settings give equal text.
package com.eviware.soapui.ready.jms.utils;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Properties;

public class PropertiesWithoutDateAndTime extends Properties {

    /**
     * Writes what Properties writes, less the date comment that follows the comments line.
     */
    @Override
    public void store(Writer writer, String comments) throws IOException {
        StringWriter stored = new StringWriter();
        super.store(stored, comments);
        String text = stored.toString();
        int start = comments == null ? 0 : text.indexOf('\n') + 1;
        writer.write(text.substring(0, start) + text.substring(text.indexOf('\n', start) + 1));
        writer.flush();
    }
}
