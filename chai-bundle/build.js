// Bundles entry.js with browserify into the given file. Rhino has no "global": the first line gives the bundle
// one of its own, apart from the top-level scope where the postscript declares chai, ajv, ready and xml2js.
const fs = require('fs');
const path = require('path');
const browserify = require('browserify');

const out = process.argv[2];
fs.mkdirSync(path.dirname(out), { recursive: true });
browserify(path.join(__dirname, 'entry.js')).bundle((err, bundle) => {
    if (err) {
        console.error(err.message);
        process.exit(1);
    }
    fs.writeFileSync(out, 'var global = {};\n' + bundle);
});
