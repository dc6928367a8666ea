"""Accounts: sign-in and sign-up (email or Facebook), password reset by mailed code, account edit,
the address book and device tokens.

Addresses are kept in STATE["addresses"][customers_id] in the shape get_address_list.php returns:
{id, fname, lname, street, city, state, zip, is_billing ("1" or "0")}; save_address() adds or edits one.
"""
import os
import random

from core import OUT, STATE, endpoint, fail, next_id, ok


def customer_id(p):
    cid = p.get("customer_id") or p.get("customers_id") or ""
    return cid if cid in STATE["customers"] else None


def find_email(email):
    email = email.strip().lower()
    for cid, c in STATE["customers"].items():
        if email and c["email"].lower() == email:
            return cid
    return None


def billing(cid):
    return next((a for a in STATE["addresses"].get(cid, []) if a["is_billing"] == "1"), None)


def customer_data(cid):
    c = STATE["customers"][cid]
    b = billing(cid) or {}
    return {"customers_id": cid, "customers_name": (c["fname"] + " " + c["lname"]).strip(),
            "customers_fname": c["fname"], "customers_lname": c["lname"],
            "customers_email": c["email"], "customers_phone": c["phone"],
            "billing_address": {"billing_street": b.get("street", ""), "billing_city": b.get("city", ""),
                                "billing_state": b.get("state", ""), "billing_zip": b.get("zip", "")}}


def save_token(token, cid):
    if token and token != "null":
        STATE["device_tokens"][token] = cid


def save_address(cid, fname, lname, street, city, state, zip_code, address_id=""):
    """Edits the customer's address address_id, or adds one when address_id is empty (the first
    address becomes the billing one). Returns the address, or None when address_id is not theirs."""
    book = STATE["addresses"].setdefault(cid, [])
    if address_id:
        address = next((a for a in book if a["id"] == address_id), None)
        if address is None:
            return None
    else:
        address = {"id": next_id("address"), "is_billing": "0" if billing(cid) else "1"}
        book.append(address)
    address.update(fname=fname, lname=lname, street=street, city=city, state=state, zip=zip_code)
    return address


@endpoint("sign_in.php")
def sign_in(p):
    if p.get("facebook", "").upper() == "Y":
        fb = p.get("facebook_id", "")
        cid = next((k for k, c in STATE["customers"].items() if fb and c["facebook_id"] == fb), None)
        if cid is None:
            return fail("No account is linked to this Facebook login.")
    else:
        cid = find_email(p.get("email", ""))
        if cid is None or STATE["customers"][cid]["password"] in (None, "") \
                or STATE["customers"][cid]["password"] != p.get("password", ""):
            return fail("Invalid email or password.")
    save_token(p.get("device_token", ""), cid)
    return ok(customer_data(cid), "Login successful.")


@endpoint("sign_up.php")
def sign_up(p):
    email = p.get("email", "").strip()
    facebook = p.get("facebook", "").upper() == "Y"
    if not email:
        return fail("Please enter your email.")
    if facebook and not p.get("facebook_id"):
        return fail("Facebook id is missing.")
    if not facebook and not p.get("password"):
        return fail("Please enter a password.")
    if find_email(email):
        return fail("Email already registered.")
    cid = next_id("customer")
    STATE["customers"][cid] = {
        "fname": p.get("fname", "").strip(), "lname": p.get("lname", "").strip(), "email": email,
        "phone": p.get("phone", "").strip(), "password": None if facebook else p["password"],
        "facebook_id": p.get("facebook_id", "") if facebook else ""}
    save_token(p.get("device_token", ""), cid)
    return ok(customer_data(cid), "Successfully registered.")


@endpoint("forgot_password.php")
def forgot_password(p):
    email = p.get("email", "").strip()
    cid = find_email(email)
    if cid is None:
        return fail("This email is not registered.")
    code = "%06d" % random.randrange(1000000)
    STATE["reset_codes"][email.lower()] = code
    folder = os.path.join(OUT, "mail")
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, email + ".txt"), "w", encoding="utf-8") as f:
        f.write("To: %s\nSubject: Password reset\n\nHello %s,\n\nYour verification code is %s\n"
                % (STATE["customers"][cid]["email"], STATE["customers"][cid]["fname"], code))
    return ok({}, "We have sent you a verification code at your email id.")


@endpoint("reset_password.php")
def reset_password(p):
    email = p.get("email", "").strip().lower()
    cid = find_email(email)
    if cid is None or not p.get("pin") or STATE["reset_codes"].get(email) != p.get("pin", "").strip():
        return fail("Invalid verification code.")
    if not p.get("password"):
        return fail("Please enter a password.")
    if p.get("password") != p.get("confirmation"):
        return fail("Password and confirmation do not match.")
    STATE["customers"][cid]["password"] = p["password"]
    del STATE["reset_codes"][email]
    return ok({}, "Password changed successfully.")


@endpoint("account_edit.php")
def account_edit(p):
    cid = customer_id(p)
    if cid is None:
        return fail("Please login first.")
    email = p.get("email", "").strip()
    if not email or not p.get("fname", "").strip() or not p.get("lname", "").strip():
        return fail("Please fill all fields.")
    if find_email(email) not in (None, cid):
        return fail("Email already registered.")
    STATE["customers"][cid].update(fname=p["fname"].strip(), lname=p["lname"].strip(), email=email,
                                   phone=p.get("phone", "").strip())
    return ok(customer_data(cid), "Account updated.")


@endpoint("get_address_list.php")
def get_address_list(p):
    cid = customer_id(p)
    if cid is None:
        return fail("Please login first.", data=[])
    return ok([dict(a) for a in STATE["addresses"].get(cid, [])])


@endpoint("manage_address_book.php")
def manage_address_book(p):
    cid = customer_id(p)
    if cid is None:
        return fail("Please login first.")
    fields = [p.get(k, "").strip() for k in ("street_address", "city", "state", "zip")]
    if not all(fields):
        return fail("Please fill all fields.")
    address = save_address(cid, p.get("fname", "").strip(), p.get("lname", "").strip(), *fields,
                           address_id=p.get("address_id", "").strip())
    if address is None:
        return fail("Address not found.")
    return ok(dict(address), "Address saved.")


@endpoint("delete_address.php")
def delete_address(p):
    cid = customer_id(p)
    book = STATE["addresses"].get(cid, []) if cid else []
    address = next((a for a in book if a["id"] == p.get("address_id", "")), None)
    if address is None:
        return fail("Address not found.")
    book.remove(address)
    return ok({}, "Address deleted.")


@endpoint("save_device_token.php")
def save_device_token(p):
    token = p.get("device_token", "")
    if not token or token == "null":
        return fail("Device token is missing.")
    STATE["device_tokens"][token] = customer_id(p) or ""
    return ok({}, "Device token saved.")
