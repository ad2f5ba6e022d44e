<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xpath-default-namespace="http://eviware.com/soapui/coverage">
    <xsl:output method="html" indent="no"/>
    <!-- A page of the coverage report: the project with its APIs and operations, one API, or one operation with the
         lines of its messages (covered lines green, lines also checked by assertions darker, missed lines red). -->
    <xsl:template match="/*">
        <html>
            <head><title>Coverage of <xsl:value-of select="@name"/></title>
                <link rel="stylesheet" type="text/css" href="coverage.css"/></head>
            <body>
                <h1><xsl:value-of select="if (@interfaceName) then concat(@interfaceName, ' / ', @name) else @name"/></h1>
                <table>
                    <tr><th>Item</th><th>Elements</th><th>Covered</th><th>Assertion covered</th><th>Coverage</th></tr>
                    <xsl:apply-templates select="." mode="row"/>
                    <xsl:for-each select="interface">
                        <xsl:apply-templates select="." mode="row"/>
                        <xsl:apply-templates select="operation" mode="row"/>
                    </xsl:for-each>
                    <xsl:apply-templates select="message" mode="row"/>
                </table>
                <xsl:apply-templates select="message"/>
            </body>
        </html>
    </xsl:template>
    <xsl:template match="*" mode="row">
        <xsl:variable name="c" select="contractCoverage"/>
        <tr>
            <td><xsl:choose>
                <xsl:when test="@ref and not(. is /*)"><a href="{@ref}"><xsl:value-of select="@name"/></a></xsl:when>
                <xsl:otherwise><xsl:value-of select="(@name, @type)[1]"/></xsl:otherwise>
            </xsl:choose></td>
            <td><xsl:value-of select="($c/@count, 0)[1]"/></td>
            <td><xsl:value-of select="($c/@coverage, 0)[1]"/></td>
            <td><xsl:value-of select="($c/@assertionCoverage, 0)[1]"/></td>
            <td><xsl:value-of select="if (number($c/@count) gt 0) then concat(floor(100 * $c/@coverage div $c/@count), '%') else '0%'"/></td>
        </tr>
    </xsl:template>
    <xsl:template match="message">
        <h2><xsl:value-of select="@type"/></h2>
        <pre class="message"><xsl:for-each select="line">
            <span class="{@coverage}"><xsl:choose>
                <xsl:when test="segment"><xsl:for-each select="segment"><span class="{@coverage}"><xsl:value-of select="@text"/></span></xsl:for-each></xsl:when>
                <xsl:otherwise><xsl:value-of select="@text"/></xsl:otherwise>
            </xsl:choose></span><xsl:text>&#10;</xsl:text>
        </xsl:for-each></pre>
    </xsl:template>
</xsl:stylesheet>
