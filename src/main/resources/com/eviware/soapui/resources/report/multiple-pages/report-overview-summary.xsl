<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:output method="html" indent="yes"/>
    <xsl:template match="/">
        <html>
            <head><title>Summary</title><link rel="stylesheet" type="text/css" href="stylesheet.css"/></head>
            <body>
                <h1>Summary</h1>
                <table class="summary"><tr><th>Tests</th><th>Failures</th><th>Errors</th><th>Time (s)</th></tr>
                    <tr><td><xsl:value-of select="sum(//testsuite/@tests)"/></td><td><xsl:value-of select="sum(//testsuite/@failures)"/></td>
                        <td><xsl:value-of select="sum(//testsuite/@errors)"/></td><td><xsl:value-of select="(/testsuites/@totalTime, 0)[1]"/></td></tr></table>
                <p><a href="all-tests.html">All tests</a> | <a href="alltests-fails.html">Failures</a> | <a href="alltests-errors.html">Errors</a></p>
                <h2>Packages</h2>
                <xsl:for-each select="distinct-values(//testsuite/@package)">
                    <p><a href="{.}/package-summary.html"><xsl:value-of select="."/></a></p>
                </xsl:for-each>
            </body>
        </html>
    </xsl:template>
</xsl:stylesheet>
