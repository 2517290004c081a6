#!/usr/bin/env python3
"""Stand-in for the web pages' server (not rebuilt): serves a directory on this machine as a CDN would, each file
with Content-MD5 (Base64), ETag and Cache-Control: max-age=N, so that the preload cache keeps what it downloads.
Usage: stubs/pages/serve.py DIR [PORT] [MAX_AGE_SECONDS]"""
import base64, hashlib, http.server, os, sys
from functools import partial

MAX_AGE = sys.argv[3] if len(sys.argv) > 3 else "600"


class Handler(http.server.SimpleHTTPRequestHandler):
    def end_headers(self):
        path = self.translate_path(self.path)
        if os.path.isfile(path):
            with open(path, "rb") as f:
                digest = hashlib.md5(f.read()).digest()
            self.send_header("Content-MD5", base64.b64encode(digest).decode())
            self.send_header("ETag", '"%s"' % digest.hex())
            self.send_header("Cache-Control", "max-age=" + MAX_AGE)
        super().end_headers()


port = int(sys.argv[2]) if len(sys.argv) > 2 else 8766
http.server.ThreadingHTTPServer(("127.0.0.1", port), partial(Handler, directory=sys.argv[1])).serve_forever()
