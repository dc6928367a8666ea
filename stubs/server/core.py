"""Replacement of the ordering server (https://ordering.example/services/): HTTPS, request parsing,
the reply envelope and the state every endpoint module shares while the server runs.

Endpoint modules (catalog.py, account.py, shop.py) register handlers with @endpoint("name.php"); a
handler takes the request's parameters and returns the JSON reply as a dict.
"""
import json
import os
import ssl
import struct
import threading
import urllib.parse
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
BASE = "https://ordering.example/services/"
OUT = os.environ.get("SERVER_DIR", os.path.join(HERE, "..", "..", "target", "server"))
MENU = json.load(open(os.path.join(HERE, "menu.json"), encoding="utf-8"))
LOCK = threading.RLock()

# Shared state. carts: key (customer id, or "s:" + sessId for a guest) -> list of lines
# {cart_item_id, products_id, quantity, attrs: {attr_id: {value_id: qty}}, instructions, deal_id}.
STATE = {
    "sessions": {},      # sessId -> {"sessiontoken": str}
    "customers": {},     # customers_id -> {fname, lname, email, phone, password, facebook_id, billing...}
    "carts": {},
    "coupons": {},       # cart key -> applied coupon code
    "addresses": {},     # customers_id -> list of address dicts
    "cards": {},         # customers_id -> list of saved cards
    "orders": [],        # placed orders
    "device_tokens": {}, # device token -> customers_id or ""
    "reset_codes": {},   # email -> code
    "counters": {},
    "billing_approves": False,  # charging a card answers declined unless a test's own call sets this
}
HANDLERS = {}


def endpoint(name):
    def register(fn):
        HANDLERS[name] = fn
        return fn
    return register


def next_id(kind):
    with LOCK:
        STATE["counters"][kind] = STATE["counters"].get(kind, 0) + 1
        return str(STATE["counters"][kind])


def new_session():
    """A guest session: (sessId, sessiontoken)."""
    sess_id = "S" + next_id("session") + os.urandom(4).hex()
    STATE["sessions"][sess_id] = {"sessiontoken": os.urandom(12).hex()}
    return sess_id, STATE["sessions"][sess_id]["sessiontoken"]


def cart_key(p):
    """The cart a request names: the customer's (customer_id or customers_id), else the guest session's
    (sessId with its sessiontoken); None when neither is known."""
    cid = p.get("customer_id") or p.get("customers_id") or ""
    if cid and cid != "null":
        return cid if cid in STATE["customers"] else None
    sess = STATE["sessions"].get(p.get("sessId", ""))
    if sess and sess["sessiontoken"] == p.get("sessiontoken"):
        return "s:" + p["sessId"]
    return None


def ok(data, text="Success", **status):
    return {"status": dict({"error": "0", "code": "0", "text": text}, **status), "data": data}


def fail(text, error="1", data=None):
    return {"status": {"error": error, "code": error, "text": text}, "data": {} if data is None else data}


def parse_params(query, body):
    """Query string and form body, last value wins; p["_pairs"] keeps every pair in order."""
    pairs = urllib.parse.parse_qsl(query, keep_blank_values=True)
    if body:
        pairs += urllib.parse.parse_qsl(body, keep_blank_values=True)
    p = dict(pairs)
    p["_pairs"] = pairs
    return p


def png(rgb=(200, 120, 40), size=8):
    """A solid-colour PNG: the placeholder for every product and category image."""
    row = b"\x00" + bytes(rgb) * size
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(row * size)) + chunk(b"IEND", b""))


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.0"

    def do_GET(self):
        self.answer()

    def do_POST(self):
        self.answer()

    def answer(self):
        url = urllib.parse.urlsplit(self.path)
        name = url.path.rstrip("/").split("/")[-1]
        length = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(length).decode("utf-8", "replace") if length else ""
        if name.endswith(".png"):
            return self.send(200, png(), "image/png")
        handler = HANDLERS.get(name)
        if handler is None:
            return self.send(404, json.dumps(fail("No such service: " + name, "2")).encode(), "application/json")
        try:
            with LOCK:
                reply = handler(parse_params(url.query, body))
        except Exception as e:  # the envelope's "server error"
            reply = fail("Server error: %s" % e, "2")
        self.send(200, json.dumps(reply).encode("utf-8"), "application/json")

    def send(self, code, data, kind):
        self.send_response(code)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, fmt, *args):
        if os.environ.get("SERVER_LOG"):
            super().log_message(fmt, *args)


def serve(port, pem):
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    if pem:
        ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
        ctx.load_cert_chain(pem)
        server.socket = ctx.wrap_socket(server.socket, server_side=True)
    print("ordering server on port %d" % port, flush=True)
    server.serve_forever()
