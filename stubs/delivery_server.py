#!/usr/bin/env python3
"""Stand-in for the delivery-options server that AppSettings.baseUrl names, which can't be had here.

Answers POST /delivery_options?appid=...&method_name=store_pickup|local_delivery with a JSON body,
in the shapes that DeliveryOptions parses. Stores, delivery zones and calendars come from
delivery_data.json beside this file; every date is computed from today.

    python3 stubs/delivery_server.py [port]     (listens on 127.0.0.1, port 8080 by default)
"""
import json
import os
import sys
from datetime import date, timedelta
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "delivery_data.json")) as f:
    DATA = json.load(f)

WEEKDAYS = ["monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"]


def failure(message):
    return {"status": "failure", "message": message}


def store_pickup(today):
    pickup = DATA["store_pickup"]
    blackouts = [today + timedelta(days=n) for n in pickup["blackout_in_days"]]
    return {
        "status": "success",
        "store_id": pickup["store_id"],
        "calendar": {
            "daysOfWeek": [{"day": day, "timeInterval": times} for day, times in pickup["times"].items()],
            # Months counted from 0, as the app hands them to Calendar.
            "disabled": ["[%d,%d,%d]" % (d.year, d.month - 1, d.day) for d in blackouts],
            "minDate": (today + timedelta(days=pickup["lead_days"])).isoformat(),
        },
        "locations": pickup["locations"],
    }


def local_delivery(body, today):
    pincode = str(body.get("pincode", "")).strip()
    zone = next((z for z in DATA["zones"] if pincode in z["postcodes"]), None)
    if zone is None:
        return failure("Sorry, we do not deliver to zipcode %s." % pincode)

    def slots(day):
        return zone["slots"].get(day, [])

    delivery = {day: {"slots": {"slots": [{"from": f, "until": u} for f, u in slots(day)]}} for day in WEEKDAYS}
    delivery["blackouts"] = [(today + timedelta(days=n)).isoformat() for n in zone["blackout_in_days"]]
    min_date = today + timedelta(days=zone["lead_days"])
    min_day = WEEKDAYS[min_date.weekday()]
    # On the earliest date only the slots from the zone's cut-off time on are left.
    min_date_slots = [{"day_of_week": min_day, "available_from": f, "available_until": u}
                      for f, u in slots(min_day) if f >= zone["min_date_from"]]
    return {
        "status": "success",
        "locations": {"id": zone["id"], "delivery": delivery},
        "calendar": {"minDate": min_date.isoformat(), "minDateSlots": min_date_slots},
    }


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        url = urlparse(self.path)
        if url.path != "/delivery_options":
            self.send_error(404)
            return
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        try:
            body = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))) or b"{}")
        except ValueError:
            self.send_error(400, "body is not JSON")
            return

        today = date.today()
        method = query.get("method_name")
        if query.get("appid") != DATA["app_id"]:
            reply = failure("Unknown app id.")
        elif method == "store_pickup":
            reply = store_pickup(today)
        elif method == "local_delivery":
            reply = local_delivery(body, today)
        else:
            reply = failure("Unknown delivery method.")

        data = json.dumps(reply).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
