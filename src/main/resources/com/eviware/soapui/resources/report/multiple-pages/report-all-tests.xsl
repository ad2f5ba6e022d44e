<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:output method="html" indent="yes"/>
    <xsl:template match="/">
        <html>
            <head><title>All Tests</title><link rel="stylesheet" type="text/css" href="stylesheet.css"/></head>
            <body>
                <h1>All Tests</h1>
                <table><tr><th>Test Suite</th><th>Test Case</th><th>Status</th><th>Time (s)</th><th>Details</th></tr><xsl:apply-templates select="//testcase[true()]"/></table>
            </body>
        </html>
    </xsl:template>
    <xsl:template match="testcase">
        <tr class="{if (failure) then 'fail' else if (error) then 'error' else 'pass'}">
            <td><xsl:value-of select="../@name"/></td>
            <td><xsl:value-of select="@name"/></td>
            <td><xsl:value-of select="if (failure) then 'Failed' else if (error) then 'Error' else 'Passed'"/></td>
            <td><xsl:value-of select="@time"/></td>
            <td><pre><xsl:value-of select="(failure/@message, error/@message, success)[1]"/></pre></td>
        </tr>
    </xsl:template>
</xsl:stylesheet>
