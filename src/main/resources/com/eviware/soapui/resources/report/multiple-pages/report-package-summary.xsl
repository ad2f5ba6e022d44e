<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:output method="html" indent="yes"/>
    <xsl:template match="/">
        <html>
            <head><title>Package</title><link rel="stylesheet" type="text/css" href="../stylesheet.css"/></head>
            <body>
                <h1>Package <xsl:value-of select="(//testsuite/@package)[1]"/></h1>
                <table><tr><th>Test Suite</th><th>Tests</th><th>Failures</th><th>Errors</th><th>Time (s)</th></tr>
                    <xsl:for-each select="//testsuite">
                        <tr class="{if (@failures &gt; 0) then 'fail' else if (@errors &gt; 0) then 'error' else 'pass'}">
                            <td><a href="{@id}_{@name}.html"><xsl:value-of select="@name"/></a></td>
                            <td><xsl:value-of select="@tests"/></td><td><xsl:value-of select="@failures"/></td>
                            <td><xsl:value-of select="@errors"/></td><td><xsl:value-of select="@time"/></td>
                        </tr>
                    </xsl:for-each>
                </table>
            </body>
        </html>
    </xsl:template>
</xsl:stylesheet>
