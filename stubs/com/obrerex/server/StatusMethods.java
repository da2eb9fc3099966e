// Part of the replacement server for the airline's web services (see AirlineServer): flight status
// by flight, route and airport, diversions, airport lists, the nearest airport (CMS and the
// geonames call) and the push-notification sign-ups.
package com.obrerex.server;

import com.obrerex.server.AirlineServer.Call;
import com.obrerex.server.ServerData.Airport;
import com.obrerex.server.ServerData.Flight;
import com.obrerex.server.ServerData.Leg;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class StatusMethods {

	private static final String WS_NS = "http://www.airline.example/WebService/";
	private static final String MW_NS = "http://www.airline.example/mw";
	private static final String REST_NS = "http://www.airline.example/RestServices/";

	private final AirlineServer server;
	private final ServerData data;

	/** Sign-ups for flight alerts, and the general push switch of each device. */
	private final List<Map<String, String>> flightAlerts = new ArrayList<Map<String, String>>();
	private final Map<String, Boolean> generalPush = new LinkedHashMap<String, Boolean>();

	StatusMethods(AirlineServer server) {
		this.server = server;
		this.data = server.data;
	}

	void register() {
		server.register("FlightStatusTypeByFlightNumber", this::byFlight);
		server.register("FlightStatusTypeByRoute", this::byRoute);
		server.register("GetFlightStatusByAirport", this::byAirport);
		server.register("GetFlightDiversionDetails", this::diversion);
		server.register("GetAirportsByFunction", this::airportsByFunction);
		server.register("GetAirportsByCountry", this::airportsByCountry);
		server.register("BindAirports", this::codeShareAirports);
		server.register("GetNearestAirports", this::nearestAirports);
		server.register("findNearby", this::geonamesNearby);
		server.register("UserRegistrationForNotification", this::pushRegistration);
	}

	// ------------------------------------------------------------------ flight status

	private String byFlight(Call c) {
		String token = server.checkJetToken(c);
		String number = Xml.textOr(c.body, "FlightNumber");
		LocalDate date = ServerData.parseDate(Xml.text(c.body, "FlightDate"));
		final String wanted = ServerData.normalizeFlight(number);
		return statusAnswer("FlightStatusTypeByFlightNumber", token, date, Xml.textOr(c.body, "ArrOrDep"),
				f -> f.number().equals(wanted), null, null, number.trim().length() == 0 ? "Please enter the flight number" : null);
	}

	private String byRoute(Call c) {
		String token = server.checkJetToken(c);
		final String origin = Xml.textOr(c.body, "Origin");
		final String destination = Xml.textOr(c.body, "Destination");
		LocalDate date = ServerData.parseDate(Xml.text(c.body, "FlightDate"));
		String problem = data.airport(origin) == null || data.airport(destination) == null ? "Unknown airport" : null;
		return statusAnswer("FlightStatusTypeByRoute", token, date, Xml.textOr(c.body, "ArrOrDep"),
				f -> f.from.equalsIgnoreCase(origin) && f.to.equalsIgnoreCase(destination), null, null, problem);
	}

	private String byAirport(Call c) {
		String token = server.checkJetToken(c);
		final String code = Xml.textOr(c.body, "AiportName").length() > 0 ? Xml.textOr(c.body, "AiportName")
				: Xml.textOr(c.body, "AirportName");
		final boolean arrivals = isArrival(Xml.textOr(c.body, "ArrOrDep"));
		LocalDate date = ServerData.parseDate(Xml.text(c.body, "FlightDate"));
		LocalTime earliest = parseTime(Xml.text(c.body, "EarliestTime"), LocalTime.MIN);
		LocalTime latest = parseTime(Xml.text(c.body, "LatestTime"), LocalTime.MAX);
		String problem = data.airport(code) == null ? "Unknown airport" : null;
		return statusAnswer("FlightStatusTypeByAirport", token, date, arrivals ? "A" : "D",
				f -> (arrivals ? f.to : f.from).equalsIgnoreCase(code), earliest, latest, problem);
	}

	private static boolean isArrival(String flag) {
		return flag != null && (flag.equalsIgnoreCase("A") || flag.equalsIgnoreCase("I")
				|| flag.toLowerCase(Locale.ROOT).startsWith("arr"));
	}

	/** "0930", "09:30" or "930"; the fallback when absent or unreadable. */
	private static LocalTime parseTime(String s, LocalTime fallback) {
		if (s == null)
			return fallback;
		String digits = s.replace(":", "").trim();
		if (!digits.matches("\\d{3,4}"))
			return fallback;
		int v = Integer.parseInt(digits);
		if (v / 100 > 23 || v % 100 > 59)
			return fallback;
		return LocalTime.of(v / 100, v % 100);
	}

	/**
	 * The status answer: the legs that depart (D) or arrive (A) on the date and pass the filter,
	 * within the time window when one is given. An invalid token or bad input gives a
	 * ServiceResponse error instead of the result element.
	 */
	private String statusAnswer(String op, String tokenError, LocalDate date, String flag,
			ServerData.FlightFilter filter, LocalTime earliest, LocalTime latest, String problem) {
		Xml x = Xml.soap().body().open(op + "Response", "xmlns", WS_NS);
		if (tokenError != null || problem != null || date == null) {
			x.serviceResponse(false, tokenError != null ? tokenError : problem != null ? problem : "Invalid flight date");
			return x.close(op + "Response").endSoap();
		}
		boolean arrivals = isArrival(flag);
		List<Leg> legs = arrivals ? data.arrivals(date, filter) : data.departures(date, filter);
		x.serviceResponse(true, "");
		x.open(op + "Result");
		for (Leg l : legs) {
			LocalTime t = (arrivals ? l.schArr : l.schDep).toLocalTime();
			if (earliest != null && t.isBefore(earliest) || latest != null && t.isAfter(latest))
				continue;
			flightDO(x, l);
		}
		x.close(op + "Result");
		return x.close(op + "Response").endSoap();
	}

	private void flightDO(Xml x, Leg l) {
		x.open("FlightDO");
		x.el("Flight", l.flight.flight);
		x.el("FlightDate", l.date.atStartOfDay().format(ServerData.ISO));
		x.el("OriginCity", l.from.city);
		x.el("OriginCityCode", l.from.code);
		x.el("DestinationCity", l.to.city);
		x.el("DestinationCityCode", l.to.code);
		x.el("ScheduledDepartureDate", l.schDep.toLocalDateTime().format(ServerData.ISO));
		x.el("ScheduledDepartureTime", l.schDep.format(ServerData.HM));
		x.el("ScheduledArrivalDate", l.schArr.toLocalDateTime().format(ServerData.ISO));
		x.el("ScheduledArrivalTime", l.schArr.format(ServerData.HM));
		x.el("EstimatedDepartureDate", l.estDep.toLocalDateTime().format(ServerData.ISO));
		x.el("EstimatedDepartureTime", l.estDep.format(ServerData.HM));
		x.el("EstimatedArrivalDate", l.estArr.toLocalDateTime().format(ServerData.ISO));
		x.el("EstimatedArrivalTime", l.estArr.format(ServerData.HM));
		x.el("EstimatedOrActual", l.arrived ? "A" : "E");
		x.el("Status", l.status);
		x.close("FlightDO");
	}

	// ------------------------------------------------------------------ diversion

	/**
	 * GetFlightDiversionDetails?FlightDate=&FlightNumber=&Origin=&Destination=&ArrivalOrDeparture=:
	 * for a diverted flight, the leg to the alternate airport and the onward leg from there.
	 */
	private String diversion(Call c) {
		Xml x = Xml.doc().open("FlightDiversionResponse", "xmlns", REST_NS);
		LocalDate date = ServerData.parseDate(c.param("FlightDate"));
		Flight f = data.flight(c.param("FlightNumber"), c.param("Origin"));
		if (f == null || date == null) {
			x.serviceResponse(false, f == null ? "No such flight" : "Invalid flight date");
			return x.close("FlightDiversionResponse").toString();
		}
		Leg leg = null;
		if (isArrival(c.param("ArrivalOrDeparture"))) {
			for (Leg l : data.arrivals(date, g -> g == f))
				leg = l;
		} else if (ServerData.operates(f, date)) {
			leg = data.leg(f, date);
		}
		if (leg == null) {
			x.serviceResponse(false, "Flight " + f.flight + " does not operate on " + date);
			return x.close("FlightDiversionResponse").toString();
		}
		x.serviceResponse(true, "");
		x.open("FlightDiversionDetails");
		if ("Diverted".equals(leg.status)) {
			Airport alternate = data.airport(leg.disruption.divertTo);
			double total = ServerData.distanceKm(leg.from, leg.to);
			long t1 = Math.max(30, Math.round(f.block * ServerData.distanceKm(leg.from, alternate) / total));
			long t2 = Math.max(30, Math.round(f.block * ServerData.distanceKm(alternate, leg.to) / total));
			ZonedDateTime dep1 = leg.estDep;
			ZonedDateTime arr1 = dep1.plusMinutes(t1).withZoneSameInstant(alternate.zone());
			ZonedDateTime dep2 = arr1.plusMinutes(90);
			ZonedDateTime arr2 = dep2.plusMinutes(t2).withZoneSameInstant(leg.to.zone());
			ZonedDateTime now = ZonedDateTime.now();
			diversionLeg(x, f, leg.from, alternate, leg.schDep, leg.schArr, dep1, arr1,
					now.isBefore(arr1) ? "Departed" : "Diverted", now);
			String second = now.isBefore(dep2) ? "On Time" : now.isBefore(arr2) ? "Departed" : "Arrived";
			diversionLeg(x, f, alternate, leg.to, dep2, arr2, dep2, arr2, second, now);
		}
		x.close("FlightDiversionDetails");
		return x.close("FlightDiversionResponse").toString();
	}

	private static void diversionLeg(Xml x, Flight f, Airport from, Airport to, ZonedDateTime schDep,
			ZonedDateTime schArr, ZonedDateTime estDep, ZonedDateTime estArr, String status, ZonedDateTime now) {
		x.open("FlightDiversion");
		x.el("FlightNumber", f.flight);
		x.el("Origin", from.city);
		x.el("OriginIATACode", from.code);
		x.el("Destination", to.city);
		x.el("DestinationIATACode", to.code);
		x.el("SchDeparture", schDep.toLocalDateTime().format(ServerData.ISO));
		x.el("SchArrival", schArr.toLocalDateTime().format(ServerData.ISO));
		x.el("EstDeparture", estDep.toLocalDateTime().format(ServerData.ISO));
		x.el("EstArrival", estArr.toLocalDateTime().format(ServerData.ISO));
		x.el("EstimatedOrActual", now.toInstant().isAfter(estArr.toInstant()) ? "A" : "E");
		x.el("Status", status);
		x.close("FlightDiversion");
	}

	// ------------------------------------------------------------------ airport lists

	private static String norm(String s) {
		return s == null ? "" : s.toLowerCase(Locale.ROOT).replaceAll("[^a-z]", "");
	}

	/** GetAirportsByFunction/{function}: the airports that have the function, e.g. FlightStatus. */
	private String airportsByFunction(Call c) {
		String function = c.arg;
		String tokenError = server.checkJetToken(c);
		if (tokenError != null)
			return airportList("AirportsResponse", null, tokenError);
		String wanted = norm(function);
		boolean known = false;
		List<Airport> out = new ArrayList<Airport>();
		for (Airport a : data.airports) {
			for (String fn : a.functions) {
				if (norm(fn).equals(wanted)) {
					known = true;
					out.add(a);
					break;
				}
			}
		}
		return airportList("AirportsResponse", out, known ? null : "Unknown airport function: " + function);
	}

	/** GetAirportsByCountry/{countryCode}. */
	private String airportsByCountry(Call c) {
		String tokenError = server.checkJetToken(c);
		if (tokenError != null)
			return airportList("AirportsResponse", null, tokenError);
		if (data.country(c.arg) == null)
			return airportList("AirportsResponse", null, "Unknown country: " + c.arg);
		List<Airport> out = new ArrayList<Airport>();
		for (Airport a : data.airports)
			if (a.country.equalsIgnoreCase(c.arg.trim()))
				out.add(a);
		return airportList("AirportsResponse", out, null);
	}

	/** BindAirports (SOAP): airports served through code-share partners. */
	private String codeShareAirports(Call c) {
		List<Airport> out = new ArrayList<Airport>();
		for (Airport a : data.airports)
			if (a.codeShare)
				out.add(a);
		Xml x = Xml.soap().body().open("BindAirportsResponse", "xmlns", "http://tempuri.org/").open("BindAirportsResult");
		airports(x, out, null);
		return x.close("BindAirportsResult").close("BindAirportsResponse").endSoap();
	}

	private String airportList(String root, List<Airport> list, String error) {
		Xml x = Xml.doc().open(root, "xmlns", REST_NS);
		airports(x, list, error);
		return x.close(root).toString();
	}

	private void airports(Xml x, List<Airport> list, String error) {
		x.serviceResponse(error == null, error);
		if (error != null || list == null)
			return;
		x.open("Airports");
		for (Airport a : list) {
			x.open("Airport");
			x.el("AirportCode", a.code);
			x.el("AirportID", a.id);
			x.el("AirportName", a.city);
			x.el("CrisKeyAirportCode", a.code);
			x.el("DisplayName", a.city + " - " + a.name + " (" + a.code + ")");
			x.el("CountryCode", a.country);
			x.close("Airport");
		}
		x.close("Airports");
	}

	// ------------------------------------------------------------------ nearest airport

	private static Double number(String s) {
		try {
			return s == null ? null : Double.valueOf(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Airports sorted by distance from the point, within maxKm. */
	private List<Object[]> nearest(double lat, double lng, double maxKm) {
		List<Object[]> out = new ArrayList<Object[]>();
		for (Airport a : data.airports) {
			double d = ServerData.distanceKm(lat, lng, a.lat, a.lng);
			if (d <= maxKm)
				out.add(new Object[] { a, d });
		}
		Collections.sort(out, (p, q) -> Double.compare((Double) p[1], (Double) q[1]));
		return out;
	}

	/** GetNearestAirports (CMS SOAP): up to five airports within 500 km, nearest first. */
	private String nearestAirports(Call c) {
		Double lat = number(Xml.text(c.body, "Latitude"));
		Double lng = number(Xml.text(c.body, "Longitude"));
		Xml x = Xml.soap().body().open("GetNearestAirportsResponse", "xmlns", MW_NS).open("GetNearestAirportsResult");
		if (lat == null || lng == null || Math.abs(lat) > 90 || Math.abs(lng) > 180) {
			x.el("Status", "Failure").el("Message", "Invalid location");
		} else {
			List<Object[]> found = nearest(lat, lng, 500);
			if (found.isEmpty()) {
				x.el("Status", "Failure").el("Message", "No airport within 500 km");
			} else {
				x.open("Airports");
				for (int i = 0; i < found.size() && i < 5; i++) {
					Airport a = (Airport) found.get(i)[0];
					x.open("Airport").el("AirportCode", a.code).el("AirportName", a.city).el("AirportID", a.id)
							.el("Distance", String.format(Locale.ROOT, "%.1f", (Double) found.get(i)[1]))
							.close("Airport");
				}
				x.close("Airports");
				x.el("Status", "Success").el("Message", "");
			}
		}
		return x.close("GetNearestAirportsResult").close("GetNearestAirportsResponse").endSoap();
	}

	/** findNearby?lat=&lng=&radius=&featureClass=S&featureCode=AIRP, in the geonames web service's XML. */
	private String geonamesNearby(Call c) {
		Double lat = number(c.param("lat"));
		Double lng = number(c.param("lng"));
		Double radius = number(c.param("radius"));
		Xml x = Xml.doc().open("geonames");
		if (lat == null || lng == null || Math.abs(lat) > 90 || Math.abs(lng) > 180) {
			x.empty("status", "message", "invalid lat/lng", "value", "14");
			return x.close("geonames").toString();
		}
		// The featureClass and featureCode parameters are never read in this stub, so airports
		// within the radius come back whatever those parameters say. The geonames findNearby
		// service uses them to choose which kind of place it returns.
		List<Object[]> found = nearest(lat, lng, radius == null ? 10 : radius);
		for (int i = 0; i < found.size() && i < 10; i++) {
			Airport a = (Airport) found.get(i)[0];
			x.open("geoname");
			x.el("toponymName", a.name).el("name", a.name);
			x.el("lat", a.lat).el("lng", a.lng);
			// The geonameId is built from the airport's own id in this stub, so it does not match
			// the id that geonames gives the same place.
			x.el("geonameId", 1000000 + a.id);
			x.el("countryCode", a.country);
			x.el("fcl", "S").el("fcode", "AIRP");
			x.el("distance", String.format(Locale.ROOT, "%.5f", (Double) found.get(i)[1]));
			x.close("geoname");
		}
		return x.close("geonames").toString();
	}

	// ------------------------------------------------------------------ notifications

	/**
	 * Checks a FlightStatusNotificationRequest against the schedule; null when the flight operates
	 * between the airports on the date, else the reason.
	 */
	private String checkAlertRequest(String req) {
		String number = Xml.textOr(req, "FlightNumber");
		String from = Xml.textOr(req, "OriginAirportCode");
		String to = Xml.textOr(req, "DestinationAirportCode");
		LocalDate date = ServerData.parseDate(Xml.text(req, "FlightDate"));
		if (date == null)
			return "Invalid flight date";
		Flight f = data.flight(number, from);
		if (f == null || to.length() > 0 && !f.to.equalsIgnoreCase(to))
			return "Flight " + number + " does not fly " + from + " - " + to;
		boolean arrival = isArrival(Xml.textOr(req, "ArrivalOrDeparture"));
		boolean found = arrival ? !data.arrivals(date, g -> g == f).isEmpty() : ServerData.operates(f, date);
		if (!found)
			return "Flight " + f.flight + " does not operate on " + date;
		String pref = Xml.textOr(req, "NotificationPreference");
		if (pref.equalsIgnoreCase("EMAIL") && !Xml.textOr(req, "EmailID").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
			return "Invalid e-mail address";
		if (pref.equalsIgnoreCase("SMS") && !Xml.textOr(req, "PrimaryMobileNumber").replaceAll("[\\s-]", "").matches("\\+?\\d{7,15}"))
			return "Invalid mobile number";
		return null;
	}

	private synchronized void storeAlert(String req, String device, String active) {
		Map<String, String> r = new LinkedHashMap<String, String>();
		r.put("flight", ServerData.normalizeFlight(Xml.textOr(req, "FlightNumber")));
		r.put("date", String.valueOf(ServerData.parseDate(Xml.text(req, "FlightDate"))));
		r.put("from", Xml.textOr(req, "OriginAirportCode"));
		r.put("to", Xml.textOr(req, "DestinationAirportCode"));
		r.put("preference", Xml.textOr(req, "NotificationPreference"));
		r.put("email", Xml.textOr(req, "EmailID"));
		r.put("mobile", Xml.textOr(req, "PrimaryMobileNumber"));
		r.put("device", device);
		r.put("active", active);
		flightAlerts.removeIf(o -> o.get("flight").equals(r.get("flight")) && o.get("date").equals(r.get("date"))
				&& o.get("device").equals(device) && o.get("email").equals(r.get("email")));
		if (!"false".equalsIgnoreCase(active))
			flightAlerts.add(r);
	}

	/**
	 * UserRegistrationForNotification (SOAP): with a FlightStatusNotificationRequest it signs the
	 * device up for one flight's alerts; without, it turns the device's general push messages on or
	 * off.
	 */
	private String pushRegistration(Call c) {
		String device = Xml.textOr(c.body, "DeviceToken");
		String active = Xml.textOr(c.body, "IsActive");
		Xml x = Xml.soap().body().open("UserRegistrationForNotificationResponse", "xmlns",
				"http://www.airline.example/webservices").open("UserRegistrationForNotificationResult");
		if (Xml.text(c.body, "FlightStatusNotificationRequest") != null) {
			String req = Xml.text(c.body, "FlightStatusNotificationRequest");
			String pref = Xml.textOr(req, "NotificationPreference");
			boolean byPush = !pref.equalsIgnoreCase("EMAIL") && !pref.equalsIgnoreCase("SMS");
			String problem = checkAlertRequest(req);
			if (problem == null && byPush && (device.length() == 0 || device.equals("null")))
				problem = "Device is not registered for push messages";
			if (problem == null)
				storeAlert(req, device, active);
			x.serviceResponse(problem == null, problem);
			x.el("IsFlightstatusNotificationSuccess", problem == null);
		} else {
			String status = device.length() == 0 || device.equals("null") ? "Device token missing" : "Success";
			if ("Success".equals(status))
				setGeneralPush(device, "true".equalsIgnoreCase(active));
			x.open("FlightStatusNotificationResponse").el("Status", status).close("FlightStatusNotificationResponse");
		}
		return x.close("UserRegistrationForNotificationResult").close("UserRegistrationForNotificationResponse").endSoap();
	}

	private synchronized void setGeneralPush(String device, boolean on) {
		generalPush.put(device, on);
	}
}
