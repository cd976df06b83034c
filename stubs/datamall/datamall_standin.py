#!/usr/bin/env python3
"""Stand-in for the LTA DataMall BusArrival service, for running and testing this app here.

The real service (http://datamall2.mytransport.sg/ltaodataservice/BusArrival) cannot be reached
from this machine. This small HTTP server answers the same request with the fields that
utility/JSONHelper.parseBusArrivals reads. Every answer is computed from the request, the app's own
data file (src/main/assets/databases/EASYTRANSITDB.db) and the clock; nothing is canned.

Usage:  python3 stubs/datamall/datamall_standin.py PORT [DB]
        PORT 0 picks a free port. DB defaults to the app's asset database in this checkout.
        It binds 127.0.0.1 only and prints one line, "datamall stand-in listening on URL", once
        it accepts requests. Point the app at it with the JVM system property
        easytransit.arrival.url=http://127.0.0.1:PORT/ltaodataservice/BusArrival

GET /ltaodataservice/BusArrival?BusStopID=..[&ServiceNo=..][&SST=True]  (other paths: 404)
  -> {"BusStopID": .., "Services": [ one entry per bus calling at the stop, or only ServiceNo ]}
  Each entry: ServiceNo, Status, Operator (TBus.BusType), OriginatingID, TerminatingID (first and
  last stop of the route used) and NextBus, SubsequentBus, SubsequentBus3, each with
  EstimatedArrival (yyyy-MM-ddTHH:mm:ss+HH:MM), Latitude, Longitude, VisitNumber, Load, Feature.
  A stop it does not know gets an empty Services list.

How answers are worked out:
  - Day type: Monday-Friday use the BRWD* columns, Saturday BRSAT*, Sunday BRSUN* (no holidays).
  - Status is "In Operation" while now lies between the stop's first and last bus time (F/L
    columns of TBusRouteDetail) for that day type; a last time earlier than the first one means
    the service runs past midnight. Otherwise "Not In Operation", and the three bus entries carry
    empty strings (the parser treats empty strings as missing data).
  - Departures at the stop start at the stop's first bus time and follow the route's interval for
    the time of day: AM (before 12:00) uses BusAMPKInter from 07:00 to 08:59 and BusAMOFFInter
    otherwise; PM uses BusPMPKInter from 17:00 to 19:59 and BusPMOFFInter otherwise. The stop's
    last bus time is always a departure. The next three departures from now are returned.
  - Latitude/Longitude: where the bus is now, interpolated between the stops of its route from
    the timetable (at the first stop if it has not left yet), so near the previous stop.
  - VisitNumber: which visit of the stop on the route (1 unless a route passes it twice).
  - Load by the hour of the arrival: 07-08 and 17-19 "Limited Standing"; 06, 09, 16 and 20
    "Standing Available"; other hours "Seats Available".
  - Feature: "WAB", except every fourth departure of the day (0-based index % 4 == 3), "".
  - A bus whose two routes both pass the stop (e.g. at a terminal shared by both directions) is
    answered from one route: one in operation first, then one that does not end at this stop,
    then the sooner next bus, then the lower RDir.
  - Times use this process's local time zone (set TZ to change it). The app drops the offset and
    reads the wall-clock part in its own default zone, so run both in the same zone.
"""
import json
import os
import re
import sqlite3
import sys
from datetime import datetime, timedelta
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from pathlib import Path
from urllib.parse import parse_qs, urlsplit

PATH = "/ltaodataservice/BusArrival"
REPO_ROOT = Path(__file__).resolve().parent.parent.parent
DEFAULT_DB = REPO_ROOT / "src" / "main" / "assets" / "databases" / "EASYTRANSITDB.db"

AM_PEAK = (7 * 60, 9 * 60)     # 07:00-08:59
PM_PEAK = (17 * 60, 20 * 60)   # 17:00-19:59
DAY_COLUMNS = {"WD": ("BRWDFBusTime", "BRWDLBusTime"),
               "SAT": ("BRSATFBusTime", "BRSATLBusTime"),
               "SUN": ("BRSUNFBusTime", "BRSUNLBusTime")}
EMPTY_BUS = {"EstimatedArrival": "", "Latitude": "", "Longitude": "", "VisitNumber": "",
             "Load": "", "Feature": ""}


def day_type(d):
    wd = d.weekday()
    return "WD" if wd < 5 else ("SAT" if wd == 5 else "SUN")


def hhmm_minutes(text):
    """'0530' -> 330; None for anything that is not a 4-digit HHmm time."""
    text = (text or "").strip()
    if not re.fullmatch(r"\d{4}", text):
        return None
    h, m = int(text[:2]), int(text[2:])
    if h > 23 or m > 59:
        return None
    return h * 60 + m


def interval_minutes(text, default=10):
    """'8' -> 8; a range such as '8-12' -> its rounded mean; at least 1."""
    nums = [int(n) for n in re.findall(r"\d+", text or "")]
    if not nums:
        return default
    return max(1, round(sum(nums) / len(nums)))


def route_interval(route, minute_of_day):
    m = minute_of_day % 1440
    if m < 12 * 60:
        col = "BusAMPKInter" if AM_PEAK[0] <= m < AM_PEAK[1] else "BusAMOFFInter"
    else:
        col = "BusPMPKInter" if PM_PEAK[0] <= m < PM_PEAK[1] else "BusPMOFFInter"
    return interval_minutes(route[col])


def load_for(dt):
    h = dt.hour
    if 7 <= h <= 8 or 17 <= h <= 19:
        return "Limited Standing"
    if h in (6, 9, 16, 20):
        return "Standing Available"
    return "Seats Available"


def service_sort_key(no):
    m = re.match(r"(\d*)(.*)", no)
    return (int(m.group(1)) if m.group(1) else 10 ** 9, m.group(2), no)


class Network:
    """Read-only view of the app's database for one request."""

    def __init__(self, db_path):
        self.db = sqlite3.connect(Path(db_path).resolve().as_uri() + "?mode=ro", uri=True)
        self.db.row_factory = sqlite3.Row

    def close(self):
        self.db.close()

    def stop(self, stop_id):
        return self.db.execute("SELECT * FROM TBusStop WHERE BusStopID = ?", (stop_id,)).fetchone()

    def buses_at_stop(self, stop_id):
        rows = self.db.execute(
            "SELECT BusNo FROM TBusStopDetail WHERE BusStopID = ? "
            "UNION SELECT r.BusNo FROM TBusRoute r JOIN TBusRouteDetail d ON d.RouteHID = r.RID "
            "WHERE d.BRStopID = ?", (stop_id, stop_id)).fetchall()
        return sorted({r["BusNo"] for r in rows if r["BusNo"]}, key=service_sort_key)

    def bus(self, bus_no):
        return self.db.execute("SELECT * FROM TBus WHERE BusNo = ?", (bus_no,)).fetchone()

    def routes(self, bus_no):
        return self.db.execute("SELECT * FROM TBusRoute WHERE BusNo = ? ORDER BY CAST(RDir AS INTEGER), RID",
                               (bus_no,)).fetchall()

    def route_stops(self, rid):
        """Detail rows of a route in stop order, each with the stop's Lat/Lng."""
        return self.db.execute(
            "SELECT d.*, s.Lat AS Lat, s.Lng AS Lng FROM TBusRouteDetail d "
            "LEFT JOIN TBusStop s ON s.BusStopID = d.BRStopID WHERE d.RouteHID = ? ORDER BY d.BR_NTH",
            (rid,)).fetchall()


class Candidate:
    """One visit of the stop by one route, with its timetable worked out around now."""

    def __init__(self, route, stops, index, now):
        self.route, self.stops, self.index, self.now = route, stops, index, now
        self.row = stops[index]
        self.visit = sum(1 for r in stops[:index + 1] if r["BRStopID"] == self.row["BRStopID"])
        self.terminating = index == len(stops) - 1
        self.in_operation = False
        self.departures = []  # (datetime, index in that day's schedule, day type)
        midnight = now.replace(hour=0, minute=0, second=0, microsecond=0)
        for offset in (-1, 0):  # yesterday only matters for a service running past midnight
            day = midnight + timedelta(days=offset)
            dtype = day_type(day)
            first_col, last_col = DAY_COLUMNS[dtype]
            first, last = hhmm_minutes(self.row[first_col]), hhmm_minutes(self.row[last_col])
            if first is None or last is None:
                continue
            if last < first:
                last += 1440  # runs past midnight
            start, end = day + timedelta(minutes=first), day + timedelta(minutes=last)
            if not start <= now <= end:
                continue  # only the service day that is running now gives departures
            self.in_operation = True
            t, times = first, []
            while t <= last:
                times.append(t)
                t += route_interval(route, t)
            if times[-1] != last:
                times.append(last)
            for k, t in enumerate(times):
                when = day + timedelta(minutes=t)
                if when >= now:
                    self.departures.append((when, k, dtype))
        self.departures.sort(key=lambda d: d[0])

    def sort_key(self):
        nxt = self.departures[0][0] if (self.in_operation and self.departures) else None
        return (not self.in_operation, self.terminating,
                nxt.timestamp() if nxt else float("inf"), int(re.sub(r"\D", "", str(self.route["RDir"])) or 0))

    def position(self, when, dtype):
        """Where the bus due here at `when` is now: interpolated along the route's timetable."""
        first_col = DAY_COLUMNS[dtype][0]
        base = hhmm_minutes(self.stops[0][first_col])
        offs = []
        for r in self.stops:
            m = hhmm_minutes(r[first_col])
            m = 0 if (m is None or base is None) else (m - base) % 1440
            offs.append(max(m, offs[-1]) if offs else 0)
        x = offs[self.index] - (when - self.now).total_seconds() / 60.0
        pts = self.stops[:self.index + 1]
        i = 0
        while i + 1 < len(pts) and offs[i + 1] <= x:
            i += 1
        try:
            lat, lng = float(pts[i]["Lat"]), float(pts[i]["Lng"])
            if i + 1 < len(pts) and x > offs[i] and offs[i + 1] > offs[i]:
                f = (x - offs[i]) / (offs[i + 1] - offs[i])
                lat += (float(pts[i + 1]["Lat"]) - lat) * f
                lng += (float(pts[i + 1]["Lng"]) - lng) * f
        except (TypeError, ValueError):
            return "", ""
        return "%.6f" % lat, "%.6f" % lng

    def bus_entries(self):
        entries = []
        if self.in_operation:
            for when, k, dtype in self.departures[:3]:
                lat, lng = self.position(when, dtype)
                entries.append({"EstimatedArrival": when.isoformat(timespec="seconds"),
                                "Latitude": lat, "Longitude": lng,
                                "VisitNumber": str(self.visit), "Load": load_for(when),
                                "Feature": "" if k % 4 == 3 else "WAB"})
        while len(entries) < 3:
            entries.append(dict(EMPTY_BUS))
        return entries


def service_entry(net, bus_no, stop_id, now):
    bus = net.bus(bus_no)
    operator = (bus["BusType"] if bus else "") or ""
    candidates, routes = [], net.routes(bus_no)
    for route in routes:
        stops = net.route_stops(route["RID"])
        for i, row in enumerate(stops):
            if row["BRStopID"] == stop_id:
                candidates.append(Candidate(route, stops, i, now))
    if candidates:
        best = min(candidates, key=Candidate.sort_key)
        origin, terminating = best.stops[0]["BRStopID"], best.stops[-1]["BRStopID"]
        status = "In Operation" if best.in_operation else "Not In Operation"
        buses = best.bus_entries()
    else:  # listed at the stop, but no route of it passes there
        origin = routes[0]["BusStopSID"] if routes else ""
        terminating = routes[0]["BusStopEID"] if routes else ""
        status, buses = "Not In Operation", [dict(EMPTY_BUS) for _ in range(3)]
    return {"ServiceNo": bus_no, "Status": status, "Operator": operator,
            "OriginatingID": origin or "", "TerminatingID": terminating or "",
            "NextBus": buses[0], "SubsequentBus": buses[1], "SubsequentBus3": buses[2]}


def bus_arrival(db_path, stop_id, service_no, now):
    net = Network(db_path)
    try:
        services = []
        if stop_id and net.stop(stop_id) is not None:
            for bus_no in net.buses_at_stop(stop_id):
                if service_no and bus_no != service_no:
                    continue
                services.append(service_entry(net, bus_no, stop_id, now))
        return {"BusStopID": stop_id, "Services": services}
    finally:
        net.close()


class Handler(BaseHTTPRequestHandler):
    server_version = "DataMallStandIn/1.0"
    db_path = str(DEFAULT_DB)

    def send_json(self, code, obj):
        body = json.dumps(obj).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", "application/json;charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        url = urlsplit(self.path)
        if url.path != PATH:
            self.send_json(404, {"error": "not found", "path": url.path})
            return
        params = {k.lower(): v[-1].strip() for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        try:
            answer = bus_arrival(self.db_path, params.get("busstopid", ""), params.get("serviceno", ""),
                                 datetime.now().astimezone())
        except Exception as ex:  # report, keep serving
            self.send_json(500, {"error": str(ex)})
            return
        self.send_json(200, answer)


def main(argv):
    if len(argv) not in (2, 3) or not argv[1].isdigit():
        sys.stderr.write("usage: %s PORT [DB]\n" % argv[0])
        return 2
    db_path = Path(argv[2]) if len(argv) == 3 else DEFAULT_DB
    if not db_path.is_file():
        sys.stderr.write("database not found: %s\n" % db_path)
        return 1
    Handler.db_path = str(db_path.resolve())
    server = ThreadingHTTPServer(("127.0.0.1", int(argv[1])), Handler)
    server.daemon_threads = True
    print("datamall stand-in listening on http://127.0.0.1:%d%s (db %s)"
          % (server.server_address[1], PATH, Handler.db_path), flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()
    return 0


if __name__ == "__main__":
    sys.exit(main(sys.argv))
