<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xpath-default-namespace="http://eviware.com/soapui/coverage">
    <xsl:output method="html" indent="no"/>
    <!-- The left frame of the coverage report: the project, its APIs and their operations as links to their pages. -->
    <xsl:template match="/projectCoverage">
        <html>
            <head><title>Coverage</title><link rel="stylesheet" type="text/css" href="coverage.css"/></head>
            <body class="browser">
                <ul>
                    <li><a href="project.html" target="page"><xsl:value-of select="@name"/></a>
                        <ul><xsl:for-each select="interface">
                            <li><a href="{@ref}" target="page"><xsl:value-of select="@name"/></a>
                                <ul><xsl:for-each select="operation">
                                    <li><a href="{@ref}" target="page"><xsl:value-of select="@name"/></a></li>
                                </xsl:for-each></ul>
                            </li>
                        </xsl:for-each></ul>
                    </li>
                </ul>
            </body>
        </html>
    </xsl:template>
</xsl:stylesheet>
