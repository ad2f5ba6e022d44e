<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:output method="text"/>
    <!-- stylesheet.css of the report pages. -->
    <xsl:template match="/">
body { font-family: sans-serif; font-size: 13px }
table { border-collapse: collapse }
td, th { border: 1px solid #ccc; padding: 2px 6px; text-align: left }
.fail, .error { color: #b00 }
.pass { color: #060 }
    </xsl:template>
</xsl:stylesheet>
