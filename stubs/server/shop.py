"""Cart, coupons, checkout, saved cards and past orders.

Cart lines follow core's shape; a deal line has deal_id set, products_id = the deal's item_id and no attrs.
Line prices come from menu.json: the base (special price if set; 0 when base_price_from_attr is "y") plus
the chosen values' prices, values of a quantitative attribute times their quantity. order_totals carries
only the location's delivery charge: the app adds the tip and takes off a redeemed coupon by itself.
Card charges are declined unless a test calls test_billing.php?approve=1 (approve=0 declines again).
A placed order keeps its cart lines (for re_order.php) and an items snapshot (for get_past_orders.php).
"""
import re
import time

from account import save_address
from core import MENU, STATE, cart_key, endpoint, fail, new_session, next_id, ok

PRODUCTS = {p["product_id"]: p for p in MENU["products"]}
DEALS = {d["item_id"]: d for d in MENU["deals"]}
CATEGORIES = {c["category_id"]: c for c in MENU["categories"]}
LOCATIONS = {l["location_id"]: l for l in MENU["locations"]}
OFFERS = {o["product_id"]: o for o in MENU["special_offers"]}
SYMBOL = MENU["currency_symbol"]
STRIPE_KEY = "pk_test_ordering_example"
DELIVERY_CODE = "ot_shipping"
YES = ("y", "yes", "1", "true")


def money(x):
    return "%.2f" % (x + 1e-9)


def number(text, default=0.0):
    try:
        return float(text)
    except (TypeError, ValueError):
        return default


def attr_of(product, attr_id):
    return next((a for a in product["attributes"] if a["attr_id"] == attr_id), None)


def value_of(attr, value_id):
    return next((v for v in attr["values"] if v["attr_value_id"] == value_id), None)


def unit_price(line):
    if line.get("deal_id"):
        return number(DEALS[line["products_id"]]["price"])
    product = PRODUCTS[line["products_id"]]
    if product["base_price_from_attr"].lower() == "y":
        price = 0.0
    else:
        price = number(product["special_price"] or OFFERS.get(product["product_id"], {}).get("special_price")
                       or product["product_price"])
    for attr_id, values in line["attrs"].items():
        attr = attr_of(product, attr_id)
        for value_id, qty in values.items():
            price += number(value_of(attr, value_id)["attr_price"]) * qty
    return price


def tax_rate(line):
    item = DEALS[line["products_id"]] if line.get("deal_id") else PRODUCTS[line["products_id"]]
    return number(item["tax_rate"])


def line_locations(line):
    if line.get("deal_id"):
        return set(DEALS[line["products_id"]].get("locations") or LOCATIONS)
    category = CATEGORIES.get(PRODUCTS[line["products_id"]]["category_id"])
    return set(category["locations"]) if category else set(LOCATIONS)


def copy_line(line):
    return dict(line, attrs={a: dict(v) for a, v in line["attrs"].items()})


def cart_of(key):
    return STATE["carts"].setdefault(key, [])


def add_line(cart, line):
    """Adds line to cart, or raises the quantity of an equal line."""
    for old in cart:
        if all(old.get(k) == line.get(k) for k in ("products_id", "attrs", "instructions", "deal_id")):
            old["quantity"] += line["quantity"]
            return old
    line["cart_item_id"] = next_id("cart_item")
    cart.append(line)
    return line


def merge_guest(p, key):
    """Moves the cart of the guest session in p (sessId + sessiontoken) into the customer's cart key."""
    guest = cart_key({"sessId": p.get("sessId", ""), "sessiontoken": p.get("sessiontoken", "")})
    if guest is None or guest == key:
        return
    for line in STATE["carts"].pop(guest, []):
        add_line(cart_of(key), copy_line(line))
    coupon = STATE["coupons"].pop(guest, None)
    if coupon and key not in STATE["coupons"]:
        STATE["coupons"][key] = coupon


def session_of(key):
    """(sessId, sessiontoken) for a cart key: the guest's own, or the customer's one session."""
    if key.startswith("s:"):
        return key[2:], STATE["sessions"][key[2:]]["sessiontoken"]
    for sid, s in STATE["sessions"].items():
        if s.get("customers_id") == key:
            return sid, s["sessiontoken"]
    sid, token = new_session()
    STATE["sessions"][sid]["customers_id"] = key
    return sid, token


def resolve(p, create):
    """The cart key p names (merging a guest cart into a known customer's), a new guest session's when
    create is true and none is named, else None."""
    key = cart_key(p)
    if key is not None and not key.startswith("s:"):
        merge_guest(p, key)
    if key is None and create:
        key = "s:" + new_session()[0]
    return key


def named_customer(p):
    cid = p.get("customer_id") or p.get("customers_id") or ""
    return cid not in ("", "null")


def item_json(line):
    if line.get("deal_id"):
        deal = DEALS[line["products_id"]]
        name, image, attributes = deal["item"], deal.get("image", ""), []
        deal_products = [dict(dp, item=PRODUCTS[dp["item_id"]]["product_name"], image=PRODUCTS[dp["item_id"]]["image"])
                         for dp in deal["deal_products"]]
    else:
        product = PRODUCTS[line["products_id"]]
        name, image, deal_products = product["product_name"], product["image"], []
        attributes = []
        for attr_id, values in line["attrs"].items():
            attr = attr_of(product, attr_id)
            for value_id, qty in values.items():
                attributes.append({"attr_id": attr_id, "attr_name": attr["attr_name"], "value_id": value_id,
                                   "value_name": value_of(attr, value_id)["attr_value_name"], "quantity": str(qty)})
    return {"cart_item_id": line["cart_item_id"], "item_id": line["products_id"], "item": name, "image": image,
            "quantity": str(line["quantity"]), "price": money(unit_price(line)), "tax_rate": money(tax_rate(line)),
            "instructions": line["instructions"], "is_deal": "1" if line.get("deal_id") else "0",
            "deal_products": deal_products, "attributes": attributes}


def totals(cart):
    subtotal = sum(unit_price(l) * l["quantity"] for l in cart)
    tax = sum(unit_price(l) * l["quantity"] * tax_rate(l) / 100 for l in cart)
    return round(subtotal, 2), round(tax, 2)


def cart_locations(cart):
    common = set(LOCATIONS)
    for line in cart:
        common &= line_locations(line)
    return [l for l in LOCATIONS if l in common]


def cart_data(key, location_id=""):
    cart = cart_of(key)
    sid, token = session_of(key)
    subtotal, tax = totals(cart)
    places = cart_locations(cart) if cart else []
    location = LOCATIONS.get(location_id) or LOCATIONS.get(places[0] if places else "") or MENU["locations"][0]
    order_totals = []
    if number(location["delivery_charge"]) > 0:
        order_totals.append({"code": DELIVERY_CODE, "title": "Delivery charge", "short_title": "Delivery",
                             "value": location["delivery_charge"], "math": "+"})
    data = {"sessId": sid, "sessiontoken": token, "currency_symbol": SYMBOL, "cart_quantity": str(len(cart)),
            "items_in_cart": str(sum(l["quantity"] for l in cart)), "total_price": money(subtotal),
            "total_tax": money(tax), "coupon_enabled": "1" if MENU["coupons"] else "0",
            "minimum_order_total_for_delivery": location["minimum_order_total_for_delivery"],
            "stripe_credentials": [{"pkey": STRIPE_KEY}], "order_total_delivery_charge": DELIVERY_CODE,
            "order_totals": order_totals, "cart_locations": places}
    if cart:
        data["cart_products"] = [item_json(l) for l in cart]
    return data


def short_data(key):
    data = cart_data(key)
    return {k: data[k] for k in ("sessId", "sessiontoken", "items_in_cart")}


@endpoint("restore_cart_items.php")
def restore_cart_items(p):
    return ok(cart_data(resolve(p, True), p.get("location_id", "")))


def chosen_attrs(p, product):
    """{attr_id: {value_id: qty}} from the id[<attr>][]=<value> pairs and the qty[<attr>] (or qty[<value>])
    unit quantities; None when an id is not the product's."""
    qty = {}
    for k, v in p["_pairs"]:
        m = re.fullmatch(r"qty\[([^\]]*)\]", k)
        if m:
            qty[m.group(1)] = max(1, int(number(v, 1)))
    attrs = {}
    for k, v in p["_pairs"]:
        m = re.fullmatch(r"id\[([^\]]*)\](?:\[\])?", k)
        if not m:
            continue
        attr = attr_of(product, m.group(1))
        if attr is None or value_of(attr, v) is None:
            return None
        n = 1
        if attr["quantitative"].upper() == "Y":
            a = attr["attr_id"]
            n = qty.get(a) or qty.get(v) or 1
        attrs.setdefault(attr["attr_id"], {})[v] = n
    return attrs


@endpoint("add_item_to_cart.php")
def add_item_to_cart(p):
    if named_customer(p) and cart_key(p) is None:
        return fail("Please login again.")
    if p.get("restore_only", "").lower() in YES:
        return ok(short_data(resolve(p, True)), "Cart restored.")
    pid = p.get("products_id", "")
    quantity = int(number(p.get("quantity"), 0))
    if quantity < 1:
        return fail("Please enter a valid quantity.")
    if pid in DEALS:
        line = {"products_id": pid, "quantity": quantity, "attrs": {}, "instructions": "",
                "deal_id": DEALS[pid]["deal_id"]}
    elif pid in PRODUCTS:
        attrs = chosen_attrs(p, PRODUCTS[pid])
        if attrs is None:
            return fail("Please select valid options for this item.")
        line = {"products_id": pid, "quantity": quantity, "attrs": attrs,
                "instructions": p.get("instructions", "").strip(), "deal_id": ""}
    else:
        return fail("This item is not available.")
    key = resolve(p, True)
    cart = cart_of(key)
    if p.get("cart_item_id"):
        old = next((l for l in cart if l["cart_item_id"] == p["cart_item_id"]), None)
        if old is None or old["products_id"] != pid:
            return fail("This item is no longer in your cart.")
        old.update(line)
        return ok(short_data(key), "Cart updated successfully.")
    add_line(cart, line)
    return ok(short_data(key), "Product added to cart successfully.")


@endpoint("remove_cart_item.php")
def remove_cart_item(p):
    key = cart_key(p)
    if key is None:
        return fail("Your cart was not found.")
    cart = cart_of(key)
    if p.get("cart_item_id"):
        line = next((l for l in cart if l["cart_item_id"] == p["cart_item_id"]), None)
        if line is None:
            return fail("This item is no longer in your cart.")
        cart.remove(line)
    elif p.get("del_all", "").lower() in YES:
        cart.clear()
    else:
        return fail("Nothing to remove.")
    if not cart:
        STATE["coupons"].pop(key, None)
    return ok(short_data(key), "Cart updated successfully.")


def find_coupon(code):
    return next((c for c in MENU["coupons"] if c["code"].lower() == code.strip().lower()), None)


@endpoint("redeem_coupon.php")
def redeem_coupon(p):
    coupon = find_coupon(p.get("discount_coupon_code", ""))
    if coupon is None:
        return fail("The coupon code you entered is not valid.")
    key = cart_key(p)
    if key is not None:
        STATE["coupons"][key] = coupon["code"]
    return ok([{"title": coupon["title"], "text": coupon["text"], "value": coupon["value"]}], "Coupon is valid.")


@endpoint("get_payment_modules.php")
def get_payment_modules(p):
    return ok([dict(m) for m in MENU["payment_modules"]])


@endpoint("test_billing.php")
def test_billing(p):
    STATE["billing_approves"] = p.get("approve", "") == "1"
    return ok({"billing_approves": "1" if STATE["billing_approves"] else "0"})


def address(p, prefix):
    return {k: p.get(prefix + k, "").strip() for k in ("fname", "lname", "street", "city", "state", "zip")}


def keep_address(cid, p, prefix, fields):
    """Writes the order's address into the customer's address book when the app sends <prefix>address_id
    ("update address"): that entry when it is theirs, else a new one."""
    if prefix + "address_id" not in p or not fields["street"]:
        return
    names, c = address(p, "billing_"), STATE["customers"][cid]
    aid = p[prefix + "address_id"]
    aid = aid if any(a["id"] == aid for a in STATE["addresses"].get(cid, [])) else ""
    save_address(cid, fields["fname"] or names["fname"] or c["fname"], fields["lname"] or names["lname"] or c["lname"],
                 fields["street"], fields["city"], fields["state"], fields["zip"], aid)


def wants_delivery(p):
    flag = p.get("delivery", "").strip().lower()
    if flag:
        return flag in YES
    return "delivery_same_as_billing" in p or any(p.get("shipping_" + k) for k in ("street", "city", "zip"))


def charge_card(cid, p):
    """The card for a card order: (card dict, None) or (None, reply) when it cannot be charged."""
    cards = STATE["cards"].setdefault(cid, [])
    if p.get("payment_profile_id"):
        card = next((c for c in cards if c["payment_profile_id"] == p["payment_profile_id"]), None)
        if card is None:
            return None, fail("This saved card was not found.")
    else:
        card = {"payment_profile_id": "", "cc_type": "", "cc_owner": p.get("cc_owner", ""),
                "cc_number": p.get("cc_number_nh-dns", ""), "cc_expires_month": p.get("cc_expires_month", ""),
                "cc_expires_year": p.get("cc_expires_year", "")}
        if not card["cc_number"] or not card["cc_expires_month"] or not card["cc_expires_year"]:
            return None, fail("Please enter your card details.")
    if not STATE["billing_approves"]:
        return None, fail("Your card was declined.")
    if not card["payment_profile_id"] and p.get("save_cc") == "1":
        same = next((c for c in cards if c["cc_number"] == card["cc_number"]), None)
        if same:
            same.update(card, payment_profile_id=same["payment_profile_id"])
        else:
            card["payment_profile_id"] = next_id("card")
            cards.append(card)
    return card, None


def order_items(cart):
    items = []
    for line in cart:
        j = item_json(line)
        attributes = [{"option": a["attr_name"], "value": a["value_name"], "option_id": a["attr_id"],
                       "value_id": a["value_id"], "price": money(number(value_of(attr_of(
                           PRODUCTS[line["products_id"]], a["attr_id"]), a["value_id"])["attr_price"]))}
                      for a in j["attributes"]]
        attributes += [{"option": d["item"], "value": d["quantity"], "option_id": d["item_id"], "value_id": "",
                        "price": "0.00"} for d in j["deal_products"]]
        items.append({"item_id": j["item_id"], "item_name": j["item"], "item_qty": j["quantity"],
                      "item_price": j["price"], "item_tax_percent": j["tax_rate"], "attributes": attributes})
    return items


@endpoint("order_confirm.php")
def order_confirm(p):
    cid = p.get("customer_id") or p.get("customers_id") or ""
    if cid not in STATE["customers"]:
        return fail("Please login first.")
    cart = cart_of(cid)
    if not cart:
        return fail("Your cart is empty.")
    location = LOCATIONS.get(p.get("pos_location_id", ""))
    if location is None:
        return fail("Please choose a location.")
    module = next((m for m in MENU["payment_modules"] if m["code"] == p.get("payment_method", "")), None)
    if module is None:
        return fail("Please choose a payment method.")
    card = None
    if module["type"] == "cc":
        card, refusal = charge_card(cid, p)
        if refusal:
            return refusal
    delivery = wants_delivery(p)
    billing = address(p, "billing_")
    shipping = address(p, "shipping_") if p.get("shipping_street") else dict(billing)
    keep_address(cid, p, "billing_", billing)
    keep_address(cid, p, "shipping_", shipping)
    subtotal, tax = totals(cart)
    tip = max(0.0, number(p.get("tips")))
    charge = number(location["delivery_charge"]) if delivery else 0.0
    coupon = find_coupon(STATE["coupons"].get(cid, ""))
    discount = min(number(coupon["value"]), subtotal) if coupon else 0.0
    total = subtotal + tax + tip + charge - discount
    order = {"orders_id": next_id("order"), "customers_id": cid, "location_id": location["location_id"],
             "date_purchased": time.strftime("%Y-%m-%d %H:%M:%S"), "order_status": "Pending",
             "delivery": "delivery" if delivery else "pickup", "payment_method": module["code"],
             "payment_type": module["type"], "payment_profile_id": card["payment_profile_id"] if card else "",
             "billing": billing, "shipping": shipping if delivery else {}, "comments": p.get("comments", ""),
             "is_future_time": p.get("is_future_time", ""), "future_date": p.get("future_date", ""),
             "future_time": p.get("future_time", ""), "coupon": coupon["code"] if coupon else "",
             "totals": [{"code": c, "title": t, "value": money(v)} for c, t, v in (
                 ("ot_subtotal", "Sub-Total", subtotal), ("ot_tax", "Tax", tax), ("ot_tip", "Tip", tip),
                 (DELIVERY_CODE, "Delivery charge", charge), ("ot_discount", "Discount", -discount),
                 ("ot_total", "Total", total))],
             "order_total": money(total), "lines": [copy_line(l) for l in cart], "items": order_items(cart)}
    STATE["orders"].append(order)
    cart.clear()
    STATE["coupons"].pop(cid, None)
    return ok({"orders_id": order["orders_id"], "order_total": order["order_total"]},
              "Your order has been placed successfully.")


def card_owner(p):
    cid = p.get("customers_id") or p.get("customer_id") or ""
    return cid if cid in STATE["customers"] else None


@endpoint("get_cc_info.php")
def get_cc_info(p):
    cid = card_owner(p)
    if cid is None:
        return fail("Please login first.")
    return ok({"ccinfo": [dict(c) for c in STATE["cards"].get(cid, [])]})


@endpoint("remove_cc_info.php")
def remove_cc_info(p):
    cid = card_owner(p)
    if cid is None:
        return fail("Please login first.")
    cards = STATE["cards"].setdefault(cid, [])
    if p.get("remove_all", "").lower() in YES:
        cards.clear()
        return ok({}, "Card information removed.")
    pid = p.get("payment_profile_id") or p.get("stripe_source_id") or ""
    card = next((c for c in cards if (pid and c["payment_profile_id"] == pid)
                 or (not pid and p.get("cc_number") and c["cc_number"] == p["cc_number"])), None)
    if card is None:
        return fail("Card information not found.")
    cards.remove(card)
    return ok({}, "Card information removed.")


@endpoint("re_order.php")
def re_order(p):
    key = cart_key(p)
    if key is None:
        return fail("Please login first.")
    order = next((o for o in STATE["orders"] if o["orders_id"] == p.get("order_id", "")), None)
    if order is None or order["customers_id"] != key:
        return fail("This order was not found.")
    cart = cart_of(key)
    for line in order["lines"]:
        if line["products_id"] in (DEALS if line.get("deal_id") else PRODUCTS):
            add_line(cart, copy_line(line))
    return ok(short_data(key), "Order items added to your cart.")


@endpoint("get_past_orders.php")
def get_past_orders(p):
    cid = p.get("customer_id") or p.get("customers_id") or ""
    if cid not in STATE["customers"]:
        return fail("Please login first.", data=[])
    orders = [o for o in STATE["orders"] if o["customers_id"] == cid]
    return ok([{"orders_id": o["orders_id"], "date_purchased": o["date_purchased"],
                "order_total": SYMBOL + o["order_total"], "order_status": o["order_status"],
                "location_id": o["location_id"], "order_items": o["items"]} for o in reversed(orders)])
