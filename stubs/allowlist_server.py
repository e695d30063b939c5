#!/usr/bin/env python3
"""Stand-in for the allow-list server, which can't be had here.

Answers GET /ad-whitelist.php (whatever its query) with {"urls": [...]}, the URL parts given on
the command line, on localhost at allow_list_base_url's port:

    python3 stubs/allowlist_server.py [--port 8089] fetched.example ...
"""
import argparse
import json
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit

parser = argparse.ArgumentParser()
parser.add_argument("--port", type=int, default=8089)
parser.add_argument("urls", nargs="*")
args = parser.parse_args()
body = json.dumps({"urls": args.urls}).encode()


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        if urlsplit(self.path).path != "/ad-whitelist.php":
            self.send_error(404)
            return
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


ThreadingHTTPServer(("localhost", args.port), Handler).serve_forever()
