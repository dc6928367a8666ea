"""Replacement of the ordering server: start with `python3 server.py [PORT] [PEM]` (HTTPS when PEM is given)."""
import sys

import core
import catalog  # noqa: F401  (registers its endpoints)
import account  # noqa: F401
import shop  # noqa: F401

if __name__ == "__main__":
    core.serve(int(sys.argv[1]) if len(sys.argv) > 1 else 443, sys.argv[2] if len(sys.argv) > 2 else None)
