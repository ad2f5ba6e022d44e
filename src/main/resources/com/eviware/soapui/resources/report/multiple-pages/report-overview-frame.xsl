<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:output method="html" indent="yes"/>
    <xsl:template match="/">
        <html>
            <head><title>Packages</title><link rel="stylesheet" type="text/css" href="stylesheet.css"/></head>
            <body>
                <h2><a href="overview-summary.html" target="classFrame">Home</a></h2>
                <xsl:for-each select="distinct-values(//testsuite/@package)">
                    <p><a href="{.}/package-frame.html" target="classListFrame"><xsl:value-of select="."/></a></p>
                </xsl:for-each>
            </body>
        </html>
    </xsl:template>
</xsl:stylesheet>
