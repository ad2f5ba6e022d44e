<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:output method="html" indent="yes"/>
    <!-- index.html: the package list and the suites on the left, the summary on the right. -->
    <xsl:template match="/">
        <html>
            <head><title>Test Report</title></head>
            <frameset cols="25%,75%">
                <frameset rows="30%,70%">
                    <frame src="overview-frame.html" name="packageListFrame"/>
                    <frame src="allclasses-frame.html" name="classListFrame"/>
                </frameset>
                <frame src="overview-summary.html" name="classFrame"/>
            </frameset>
        </html>
    </xsl:template>
</xsl:stylesheet>
