<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:output method="html" indent="yes"/>
    <xsl:template match="/">
        <html>
            <head><title>Package</title><link rel="stylesheet" type="text/css" href="../stylesheet.css"/></head>
            <body>
                <h2><a href="package-summary.html" target="classFrame"><xsl:value-of select="(//testsuite/@package)[1]"/></a></h2>
                <xsl:for-each select="//testsuite">
                    <p><a href="{@id}_{@name}.html" target="classFrame"><xsl:value-of select="@name"/></a></p>
                </xsl:for-each>
            </body>
        </html>
    </xsl:template>
</xsl:stylesheet>
