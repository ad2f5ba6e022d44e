// The libraries that Chai assertion scripts see as chai, ajv, xml2js and ready (ChaiScriptEngine's postscript).
global.chai = require('chai');
global.ajv = require('ajv');
global.xml2js = require('xml2js');
global.ready = {};
