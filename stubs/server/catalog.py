"""Menu side of the ordering server: locations, categories, products, offers, deals, content, sync list, sessions.

Endpoints (params -> data):
  get_locations.php (pick_list, lat, long)             -> {locations: [...hours[], pick_list{pick_days, pick_times}]}
  get_food_categories.php (location_id, parent_id, keyword, price_high, price_low, sortby P|f|A)
                                                       -> {parent_category{name,id}, categories[], stats{max_price,min_price}}
  get_food_items.php (location_id, category_id, same filters) -> {products: [...attributes[].attr_values[]]}
  get_content.php (content_key=about)                  -> {content{page_title, page_content}}
  get_sync_urls.php                                    -> {urls: [...]} (category and product lists of every location)
  get_session.php                                      -> {sessId, sessiontoken}
  get_product_details.php (products_id, customer_id | sessId+sessiontoken, cart_item_id) -> {products: {...}}
  get_special_offers.php                               -> {products: [...]}
  get_deals.php (customer_id)                          -> [deals]
Replies to the offline-cached lists carry status.syncurl: the URL string the app looks them up by.

menu.json (core.MENU):
  currency_symbol
  locations[]: location_id, name, street, city, state, zip, phone, delivery ("available" or not), delivery_zips
    ("a,b"), latitude, longitude, near_radious, online_users, minimum_order_total_for_delivery, delivery_charge,
    hours[7] {dayofweek, open_hour, close_hour, delivery_open_hour, delivery_close_hour} ("h:mm AM", "" = closed),
    pick_list {days: how many days ahead, times: ["HH:MM" 24 h]}
  categories[]: category_id, parent_id ("0" = top), locations [ids], category_name, category_description, image
    (absolute URL), num_favour, next_list ("Category" = has sub-categories, else lists products)
  products[]: product_id, category_id, product_name, product_description, image, product_price, special_price
    ("" = none), tax_rate (percent), delivery, base_price_from_attr ("y": the value price of attr base_price_attr_id
    is the base price), base_price_attr_id, default_attr_value_id, num_favour, also_purchased [ids], recommended [ids],
    availability {start_time, end_time} ("YYYY-MM-DD HH:MM", optional),
    attributes[]: attr_id, attr_name, quantitative ("Y": value price x unit qty), multiplicable, multi_select
      ("N" = single choice), values[]: attr_value_id, attr_value_name, attr_price, is_default
  special_offers[]: product_id, special_price, locations [ids]
  deals[]: deal_id, item_id (the id add_item_to_cart.php gets as products_id), item, price, tax_rate, expiry
    (YYYY-MM-DD), image, locations, deal_products[] {item_id, quantity, price_orig (line total),
    attributes[] {attr_id, attr_name, value_id, value_name, quantity}}
  about {page_title, page_content (HTML)}
  payment_modules[]: type ("cc"|"cash"), code, title
  coupons[]: code, title, text ("$" = currency symbol), value
"""
import datetime
import math
import re

import core
from core import BASE, MENU, STATE, endpoint, fail, ok

DAYS = ["Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"]
PRODUCTS = {p["product_id"]: p for p in MENU["products"]}
DEALS = {d["item_id"]: d for d in MENU["deals"]}
CATEGORIES = {c["category_id"]: c for c in MENU["categories"]}


def minutes(text):
    """'9:30 PM' or '21:30' -> minutes since midnight; None for ''."""
    m = re.match(r"\s*(\d{1,2}):(\d{2})\s*([AaPp][Mm])?", text or "")
    if not m:
        return None
    h, mi = int(m.group(1)), int(m.group(2))
    if m.group(3):
        h = h % 12 + (12 if m.group(3).upper() == "PM" else 0)
    return h * 60 + mi


def hours_of(loc, day):
    return next((h for h in loc["hours"] if h["dayofweek"] == DAYS[day.weekday()]), None)


def is_open(loc, now):
    h = hours_of(loc, now)
    o, c = (minutes(h["open_hour"]), minutes(h["close_hour"])) if h else (None, None)
    if o is None or c is None:
        return False
    t = now.hour * 60 + now.minute
    return o <= t <= c if o <= c else (t >= o or t <= c)


def pick_list(loc, now):
    days, times = [], []
    for d in range(loc["pick_list"]["days"]):
        day = now + datetime.timedelta(days=d)
        h = hours_of(loc, day)
        o, c = (minutes(h["open_hour"]), minutes(h["close_hour"])) if h else (None, None)
        if o is None or c is None:
            continue
        slots = []
        for t in loc["pick_list"]["times"]:
            m = minutes(t)
            if not (o <= m <= c if o <= c else (m >= o or m <= c)) or (d == 0 and m <= now.hour * 60 + now.minute):
                continue
            h12 = (m // 60) % 12 or 12
            slots.append({"id": str(m // 60 * 100 + m % 60), "text": "%d:%02d %s" % (h12, m % 60, "AM" if m < 720 else "PM"),
                          "pick_times": "%02d:%02d" % (m // 60, m % 60)})
        if slots:
            label = "Today" if d == 0 else "Tomorrow" if d == 1 else day.strftime("%a %b ") + str(day.day)
            days.append({"id": str(day.day), "text": label, "extraFiled1": day.strftime("%Y-%m-%d")})
            times.append(slots)
    return {"pick_days": days, "pick_times": times}


@endpoint("get_locations.php")
def get_locations(p):
    now = datetime.datetime.now()
    out = []
    for loc in MENU["locations"]:
        out.append({
            "location_id": loc["location_id"], "location_name": loc["name"], "location_street": loc["street"],
            "location_city": loc["city"], "location_state": loc["state"], "location_zip": loc["zip"],
            "location_phone": loc["phone"], "delivery": loc["delivery"], "delivery_zips": loc["delivery_zips"],
            "location_latitude": loc["latitude"], "location_longitude": loc["longitude"],
            "near_radious": loc["near_radious"], "open_status": "open" if is_open(loc, now) else "closed",
            "online_users": loc["online_users"], "hours": loc["hours"], "pick_list": pick_list(loc, now)})
    return ok({"locations": out}, syncurl=BASE + "get_locations.php")


def price(prod):
    return float(prod["product_price"])


def number(text):
    m = re.search(r"\d+(\.\d+)?", text or "")
    return float(m.group(0)) if m else None


def children(location_id, parent_id):
    return [c for c in MENU["categories"] if c["parent_id"] == parent_id and location_id in c["locations"]]


def subtree_products(location_id, cat):
    if cat["next_list"].lower() == "category":
        return [p for c in children(location_id, cat["category_id"]) for p in subtree_products(location_id, c)]
    return [p for p in MENU["products"] if p["category_id"] == cat["category_id"]]


def matches(prod, p):
    """The product passes the request's keyword and price filters."""
    kw = (p.get("keyword") or "").strip().lower()
    if kw and kw not in (prod["product_name"] + " " + prod["product_description"]).lower():
        return False
    high, low = number(p.get("price_high")), number(p.get("price_low"))
    return (high is None or price(prod) <= high) and (low is None or price(prod) >= low)


def sort_rows(rows, sortby, key_price, key_fav, key_name):
    if sortby == "P":
        rows.sort(key=key_price)
    elif sortby == "f":
        rows.sort(key=key_fav, reverse=True)
    elif sortby == "A":
        rows.sort(key=lambda r: key_name(r).lower())
    return rows


def list_url(name, p, id_key):
    """The URL the app builds for this list (its parameter order), which is also its offline key."""
    url = BASE + name + "?location_id=" + p.get("location_id", "")
    if p.get(id_key):
        url += "&" + id_key + "=" + p[id_key]
    if "keyword" in p:
        url += "".join("&%s=%s" % (k, p.get(k, "")) for k in ("keyword", "price_high", "price_low", "sortby"))
    return url


@endpoint("get_food_categories.php")
def get_food_categories(p):
    loc, parent = p.get("location_id", ""), p.get("parent_id") or "0"
    if not any(l["location_id"] == loc for l in MENU["locations"]):
        return fail("Unknown location")
    filtering = any(p.get(k) for k in ("keyword", "price_high", "price_low"))
    rows, every = [], []
    for c in children(loc, parent):
        prods = subtree_products(loc, c)
        every += prods
        hits = [q for q in prods if matches(q, p)]
        kw = (p.get("keyword") or "").strip().lower()
        if filtering and not hits and not (kw and kw in c["category_name"].lower()):
            continue
        prices = [price(q) for q in (hits or prods)] or [0.0]
        rows.append({"category_id": c["category_id"], "category_name": c["category_name"],
                     "category_description": c["category_description"], "categories_image": c["image"],
                     "max_price": "%.2f" % max(prices), "min_price": "%.2f" % min(prices),
                     "num_favour": c["num_favour"], "next_list": c["next_list"]})
    sort_rows(rows, p.get("sortby"), lambda r: float(r["min_price"]), lambda r: int(r["num_favour"]),
              lambda r: r["category_name"])
    prices = [price(q) for q in every] or [0.0]
    pc = CATEGORIES.get(parent)
    return ok({"parent_category": {"name": pc["category_name"] if pc else "", "id": parent},
               "categories": rows,
               "stats": {"max_price": int(math.ceil(max(prices))), "min_price": int(math.floor(min(prices)))}},
              syncurl=list_url("get_food_categories.php", p, "parent_id"))


def cart_lines(p):
    key = core.cart_key(p)
    return STATE["carts"].get(key, []) if key else []


def attributes_json(prod, line):
    """attributes[] with the cart line's choices (line may be None)."""
    chosen = line["attrs"] if line else {}
    unit = ""
    if any(a["quantitative"] == "Y" for a in prod["attributes"]):
        qtys = [q for a in prod["attributes"] if a["quantitative"] == "Y" for q in chosen.get(a["attr_id"], {}).values()]
        unit = str(qtys[0]) if qtys and str(qtys[0]) else "1"
    out = []
    for a in prod["attributes"]:
        picked = {str(k): v for k, v in chosen.get(a["attr_id"], {}).items()}
        out.append({"attr_id": a["attr_id"], "attr_name": a["attr_name"], "quantitative": a["quantitative"],
                    "multiplicable": a["multiplicable"], "multi_select": a["multi_select"],
                    "cart_selected": "1" if picked else "0", "cart_qty": unit,
                    "attr_values": [{"attr_value_id": v["attr_value_id"], "attr_value_name": v["attr_value_name"],
                                     "attr_price": v["attr_price"], "selected": v["is_default"],
                                     "is_default": v["is_default"],
                                     "cart_selected": "1" if v["attr_value_id"] in picked else "0"}
                                    for v in a["values"]]})
    return out


def product_row(prod, lines):
    cat = CATEGORIES[prod["category_id"]]
    return {"category_id": prod["category_id"], "category_name": cat["category_name"],
            "product_id": prod["product_id"], "product_name": prod["product_name"], "product_image": prod["image"],
            "product_description": prod["product_description"], "product_price": prod["product_price"],
            "delivery": prod["delivery"], "special_price": prod["special_price"], "tax_rate": prod["tax_rate"],
            "base_price_from_attr": prod["base_price_from_attr"], "base_price_attr_id": prod["base_price_attr_id"],
            "in_cart": "y" if any(l["products_id"] == prod["product_id"] and not l.get("deal_id") for l in lines) else "n"}


@endpoint("get_food_items.php")
def get_food_items(p):
    loc, cat = p.get("location_id", ""), CATEGORIES.get(p.get("category_id", ""))
    if cat is None or p.get("location_id") not in cat["locations"]:
        return fail("Unknown category")
    lines = cart_lines(p)
    rows = [dict(product_row(q, lines), attributes=attributes_json(q, None), num_favour=q["num_favour"])
            for q in MENU["products"] if q["category_id"] == cat["category_id"] and matches(q, p)]
    sort_rows(rows, p.get("sortby"), lambda r: float(r["product_price"]), lambda r: int(r["num_favour"]),
              lambda r: r["product_name"])
    for r in rows:
        del r["num_favour"]
    return ok({"products": rows}, syncurl=list_url("get_food_items.php", p, "category_id"))


@endpoint("get_content.php")
def get_content(p):
    if p.get("content_key") != "about":
        return fail("No such page")
    return ok({"content": MENU["about"]}, syncurl=BASE + "get_content.php?content_key=about")


@endpoint("get_sync_urls.php")
def get_sync_urls(p):
    urls = []
    for loc in MENU["locations"]:
        lid = loc["location_id"]
        urls.append(BASE + "get_food_categories.php?location_id=" + lid)
        for c in MENU["categories"]:
            if lid not in c["locations"]:
                continue
            if c["next_list"].lower() == "category":
                urls.append(BASE + "get_food_categories.php?location_id=%s&parent_id=%s" % (lid, c["category_id"]))
            else:
                urls.append(BASE + "get_food_items.php?location_id=%s&category_id=%s" % (lid, c["category_id"]))
    return ok({"urls": urls})


@endpoint("get_session.php")
def get_session(p):
    sess_id, token = core.new_session()
    return ok({"sessId": sess_id, "sessiontoken": token})


def availability(prod, now):
    w = prod.get("availability")
    cur = now.strftime("%Y-%m-%d %H:%M")
    if not w:
        return {"is_available": "1", "start_time": "", "end_time": "", "current_time": cur}
    return {"is_available": "1" if w["start_time"] <= cur <= w["end_time"] else "0",
            "start_time": w["start_time"], "end_time": w["end_time"], "current_time": cur}


def suggestion(pid):
    q = PRODUCTS[pid]
    return {"product_id": pid, "product_name": q["product_name"], "product_price": q["product_price"],
            "special_price": q["special_price"], "product_image": q["image"]}


@endpoint("get_product_details.php")
def get_product_details(p):
    pid = p.get("products_id", "")
    lines = cart_lines(p)
    now = datetime.datetime.now()
    deal = DEALS.get(pid)
    if deal:
        line = next((l for l in lines if l.get("deal_id") == deal["deal_id"]), None)
        prod = {"product_id": pid, "product_name": deal["item"], "product_image": deal["image"],
                "product_description": ", ".join(PRODUCTS[d["item_id"]]["product_name"] for d in deal["deal_products"]),
                "product_price": deal["price"], "delivery": "1", "special_price": deal["price"],
                "tax_rate": deal["tax_rate"], "base_price_from_attr": "n", "base_price_attr_id": "",
                "default_attr_value_id": "", "attributes": [], "also_purchased": [], "recommended": [],
                "availability": {"is_available": "1", "start_time": "", "end_time": "",
                                 "current_time": now.strftime("%Y-%m-%d %H:%M")}}
    elif pid in PRODUCTS:
        q = PRODUCTS[pid]
        mine = [l for l in lines if l["products_id"] == pid and not l.get("deal_id")]
        line = next((l for l in mine if str(l["cart_item_id"]) == p["cart_item_id"]), None) if p.get("cart_item_id") \
            else (mine[0] if mine else None)
        prod = dict(product_row(q, lines), default_attr_value_id=q["default_attr_value_id"],
                    attributes=attributes_json(q, line),
                    also_purchased=[suggestion(i) for i in q["also_purchased"]],
                    recommended=[suggestion(i) for i in q["recommended"]], availability=availability(q, now))
        del prod["category_name"]
    else:
        return fail("Product not found")
    prod.update({"in_cart": "y" if line else "n", "cart_item_id": str(line["cart_item_id"]) if line else "",
                 "cart_quantity": str(line["quantity"]) if line else "1",
                 "instructions": line.get("instructions", "") if line else ""})
    return ok({"products": prod})


@endpoint("get_special_offers.php")
def get_special_offers(p):
    lines = cart_lines(p)
    rows = []
    for o in MENU["special_offers"]:
        row = product_row(PRODUCTS[o["product_id"]], lines)
        row.update(special_price=o["special_price"], locations=o["locations"])
        for k in ("tax_rate", "base_price_from_attr", "base_price_attr_id"):
            del row[k]
        rows.append(row)
    return ok({"products": rows})


@endpoint("get_deals.php")
def get_deals(p):
    key = core.cart_key({"customer_id": p.get("customer_id", "")})
    if key is None:
        return fail("Please sign in to see your deals")
    lines = STATE["carts"].get(key, [])
    today = datetime.date.today().isoformat()
    out = []
    for d in MENU["deals"]:
        if d["expiry"] < today:
            continue
        out.append({"deal_id": d["deal_id"], "item_id": d["item_id"], "item": d["item"], "price": d["price"],
                    "tax_rate": d["tax_rate"], "expiry": d["expiry"], "locations": d["locations"],
                    "in_cart": "y" if any(l.get("deal_id") == d["deal_id"] for l in lines) else "n",
                    "deal_products": [dict(dp, item=PRODUCTS[dp["item_id"]]["product_name"],
                                           image=PRODUCTS[dp["item_id"]]["image"]) for dp in d["deal_products"]]})
    return ok(out)
