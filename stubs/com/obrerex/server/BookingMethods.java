// Part of the replacement server for the airline's web services (see AirlineServer): the booking
// engine. GetSecurityToken opens a session (the BinarySecurityToken) that the booking steps carry;
// step 2 searches the schedule, step 3 display prices and holds the chosen flights, step 4 tickets
// a PNR whose payment has been authorised; plus flight information, fare rules, the DOT baggage
// allowance and PNR retrieval.
package com.obrerex.server;

import com.obrerex.server.AirlineServer.Call;
import com.obrerex.server.ServerData.Airport;
import com.obrerex.server.ServerData.Booking;
import com.obrerex.server.ServerData.Family;
import com.obrerex.server.ServerData.Flight;
import com.obrerex.server.ServerData.Leg;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class BookingMethods {

	private static final String MW_NS = "http://mw.airline.example/mw/";
	private static final String VENDOR_NS = "http://www.booking.example/webservices";
	private static final String INVALID_SESSION = "Invalid or expired session";

	/** One booking-engine session and what the booking steps have put in it. */
	static final class Session {
		final String token;
		volatile long lastUse = System.currentTimeMillis();
		ServerData.Promotion promotion;
		boolean armedForces;
		int adults = 1, children;
		final List<Sold> sold = new ArrayList<Sold>();

		Session(String token) {
			this.token = token;
		}
	}

	/** A flight held by step 3 display. */
	static final class Sold {
		Leg leg;
		Family family;
	}

	private final AirlineServer server;
	private final ServerData data;
	private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();

	BookingMethods(AirlineServer server) {
		this.server = server;
		this.data = server.data;
	}

	void register() {
		server.register("GetSecurityToken", this::securityToken);
		server.register("CloseSession", c -> "GET".equalsIgnoreCase(c.method) ? server.closeJetSession(c) : closeSession(c));
		server.register("GetFlightResultsWithJP", this::step2Display);
		server.register("ProcessStep2Other", this::step2Other);
		server.register("RetrieveFlightInfo", this::flightInfo);
		server.register("RetrieveFaresInfo", this::fareRules);
		server.register("BaggageAllowanceDoTInfo", this::dotBaggage);
		server.register("AirSellRQ", this::step3Display);
		server.register("IgnoreRQ", this::step3Ignore);
		server.register("AirTicketRQ", this::step4Ticket);
		server.register("RetrieveBookingRQ", this::retrieveBooking);
	}

	// ------------------------------------------------------------------ sessions

	/** Session lifetime in minutes: the ObeSessionTimeout setting that the app also reads. */
	private long lifetimeMs() {
		for (ServerData.Setting s : data.cms.settings)
			if ("ObeSessionTimeout".equalsIgnoreCase(s.name))
				return Long.parseLong(s.value.trim()) * 60000L;
		return 20 * 60000L;
	}

	/** The live session named by the request's BinarySecurityToken, or null. */
	private Session session(Call c) {
		String token = Xml.text(c.body, "BinarySecurityToken");
		if (token == null)
			return null;
		Session s = sessions.get(token.trim());
		long now = System.currentTimeMillis();
		if (s == null || now - s.lastUse > lifetimeMs()) {
			if (s != null)
				sessions.remove(s.token);
			return null;
		}
		s.lastUse = now;
		return s;
	}

	/** GetSecurityToken (SOAP): opens a booking-engine session. */
	private String securityToken(Call c) {
		long now = System.currentTimeMillis();
		for (Iterator<Session> it = sessions.values().iterator(); it.hasNext();)
			if (now - it.next().lastUse > lifetimeMs())
				it.remove();
		Session s = new Session(AirlineServer.newToken("OBE"));
		sessions.put(s.token, s);
		return Xml.soap().body().open("GetSecurityTokenResponse", "xmlns", MW_NS).el("GetSecurityTokenResult", s.token)
				.close("GetSecurityTokenResponse").endSoap();
	}

	/** CloseSession (SOAP POST with binarySecurityToken): ends the session. */
	private String closeSession(Call c) {
		String token = Xml.textOr(c.body, "binarySecurityToken").trim();
		boolean closed = sessions.remove(token) != null;
		return Xml.soap().body().open("CloseSessionResponse", "xmlns", MW_NS).el("CloseSessionResult", closed)
				.close("CloseSessionResponse").endSoap();
	}

	private static int intOf(String s, int fallback) {
		try {
			return Integer.parseInt(s == null ? "" : s.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static String money(double v) {
		return String.format(Locale.ROOT, "%.0f", v);
	}

	/** The list items of a request element (<string>/<dateTime> children), or its plain text. */
	private static List<String> items(String xml, String name) {
		String inner = Xml.text(xml, name);
		List<String> out = new ArrayList<String>();
		if (inner == null)
			return out;
		List<String> children = Xml.texts(inner, "string");
		children.addAll(Xml.texts(inner, "dateTime"));
		if (children.isEmpty() && inner.trim().length() > 0)
			children.add(inner.trim());
		return children;
	}

	// ------------------------------------------------------------------ step 2: search

	/** One itinerary found for a sector: one or two legs. */
	private static final class Option {
		final List<Leg> legs = new ArrayList<Leg>();
		String index;
	}

	private List<Option> search(Airport from, Airport to, LocalDate date) {
		List<Option> out = new ArrayList<Option>();
		for (Leg l : data.departures(date, f -> f.from.equals(from.code) && f.to.equals(to.code))) {
			Option o = new Option();
			o.legs.add(l);
			out.add(o);
		}
		List<Option> connections = new ArrayList<Option>();
		for (Leg first : data.departures(date, f -> f.from.equals(from.code) && !f.to.equals(to.code))) {
			for (int d = 0; d <= 1; d++) {
				LocalDate next = first.schArr.toLocalDate().plusDays(d);
				for (Leg second : data.departures(next, f -> f.from.equals(first.to.code) && f.to.equals(to.code))) {
					long layover = ChronoUnit.MINUTES.between(first.schArr, second.schDep);
					if (layover >= 60 && layover <= 720) {
						Option o = new Option();
						o.legs.add(first);
						o.legs.add(second);
						connections.add(o);
					}
				}
			}
		}
		connections.sort((p, q) -> Long.compare(ChronoUnit.MINUTES.between(p.legs.get(0).schDep, p.legs.get(1).schArr),
				ChronoUnit.MINUTES.between(q.legs.get(0).schDep, q.legs.get(1).schArr)));
		for (int i = 0; i < connections.size() && i < 5; i++)
			out.add(connections.get(i));
		return out;
	}

	/** Adult fare of the family over the option's legs; 0 if a leg does not sell the family. */
	private double optionFare(Option o, Family fam) {
		double sum = 0;
		for (Leg l : o.legs) {
			double f = data.fare(l.flight, fam, l.date);
			if (f <= 0)
				return 0;
			sum += f;
		}
		return sum;
	}

	private int optionSeats(Option o, Family fam) {
		int min = Integer.MAX_VALUE;
		for (Leg l : o.legs)
			min = Math.min(min, data.seatsLeft(l.flight, fam, l.date));
		return min;
	}

	private double discountPercent(Session s, Option o, Family fam) {
		boolean domestic = true;
		for (Leg l : o.legs)
			domestic &= ServerData.domestic(l.from, l.to);
		double p = 0;
		if (s.promotion != null && (!s.promotion.domesticOnly || domestic))
			p += s.promotion.percent;
		if (s.armedForces && domestic && "1".equals(fam.index))
			p += data.cms.armedForcesPercent;
		return Math.min(p, 90);
	}

	/**
	 * GetFlightResultsWithJP: the flights of each sector on its date (direct, and
	 * one-stop connections), with a fare per fare family, seats left and the fare mapping between
	 * onward and return flights.
	 */
	private String step2Display(Call c) {
		Xml x = Xml.soap().body().open("GetFlightResultsWithJPResponse", "xmlns", MW_NS).open("GetFlightResultsWithJPResult");
		Session s = session(c);
		String error = s == null ? INVALID_SESSION : null;
		List<String> deps = items(c.body, "depAirport"), arrs = items(c.body, "arrAirport"), dates = items(c.body, "depDate");
		String tripType = Xml.textOr(c.body, "airTripType");
		int adults = intOf(Xml.text(c.body, "Adult"), 1), children = intOf(Xml.text(c.body, "Child"), 0),
				infants = intOf(Xml.text(c.body, "Infant"), 0);
		String promo = Xml.textOr(c.body, "PromotionCode").trim();
		ServerData.Promotion promotion = null;
		for (ServerData.Promotion p : data.cms.promotions)
			if (p.code.equalsIgnoreCase(promo))
				promotion = p;
		List<Airport[]> routes = new ArrayList<Airport[]>();
		List<LocalDate> days = new ArrayList<LocalDate>();
		if (error == null) {
			if (deps.isEmpty() || deps.size() != arrs.size() || deps.size() != dates.size())
				error = "Please give an origin, a destination and a date for each sector";
			else if (adults < 1 || adults + children > 9 || infants > adults)
				error = "Between 1 and 9 passengers with at most one infant per adult";
			else if (promo.length() > 0 && !promo.equalsIgnoreCase("null") && promotion == null)
				error = "Invalid promotion code " + promo;
		}
		for (int i = 0; error == null && i < deps.size(); i++) {
			Airport a = data.airport(deps.get(i)), b = data.airport(arrs.get(i));
			LocalDate d = ServerData.parseDate(dates.get(i));
			if (a == null || b == null || a == b)
				error = "No flights between " + deps.get(i) + " and " + arrs.get(i);
			else if (d == null || d.isBefore(ServerData.today(a)))
				error = "Invalid departure date " + dates.get(i);
			routes.add(new Airport[] { a, b });
			days.add(d);
		}
		if (error == null && tripType.equalsIgnoreCase("Return")) {
			LocalDate back = ServerData.parseDate(Xml.text(c.body, "arrDate"));
			if (back == null || back.isBefore(days.get(0)))
				error = "Invalid return date " + Xml.textOr(c.body, "arrDate");
			routes.add(new Airport[] { routes.get(0)[1], routes.get(0)[0] });
			days.add(back);
		}
		if (error != null) {
			x.el("ErrorMessage", error);
			return x.close("GetFlightResultsWithJPResult").close("GetFlightResultsWithJPResponse").endSoap();
		}
		s.adults = adults;
		s.children = children;
		s.promotion = promotion;
		s.armedForces = "true".equalsIgnoreCase(Xml.textOr(c.body, "IndianArmedForces"));
		s.sold.clear();

		List<List<Option>> sectors = new ArrayList<List<Option>>();
		for (int i = 0; i < routes.size(); i++) {
			List<Option> options = search(routes.get(i)[0], routes.get(i)[1], days.get(i));
			for (int j = 0; j < options.size(); j++)
				options.get(j).index = (i + 1) + "-" + (j + 1);
			sectors.add(options);
		}
		x.el("ErrorMessage", "Success");
		x.open("Sectors");
		for (int i = 0; i < sectors.size(); i++) {
			Airport a = routes.get(i)[0], b = routes.get(i)[1];
			List<Option> options = sectors.get(i);
			double min = 0, max = 0, bestEconomy = 0;
			for (Option o : options) {
				for (Family fam : data.schedule.families) {
					double f = optionFare(o, fam);
					if (f > 0) {
						min = min == 0 ? f : Math.min(min, f);
						max = Math.max(max, f);
					}
				}
				double e = optionFare(o, data.family("1"));
				if (e > 0)
					bestEconomy = bestEconomy == 0 ? e : Math.min(bestEconomy, e);
			}
			x.open("Sector", "Display", a.city + " - " + b.city, "Order", String.valueOf(i + 1), "From", a.code, "To", b.code,
					"Date", days.get(i).toString(), "MinPrice", money(min), "MaxPrice", money(max));
			x.open("FlightResults");
			for (Option o : options)
				flightResult(x, s, o, i + 1 < sectors.size() && tripType.equalsIgnoreCase("Return") ? sectors.get(i + 1) : null,
						bestEconomy);
			x.close("FlightResults").close("Sector");
		}
		x.close("Sectors");
		x.el("PleaseNoteString", "Fares are per adult and include all taxes except the booking fee. "
				+ "The baggage allowance depends on the fare family.");
		x.el("BinarySecurityToken", s.token);
		x.el("ViewChangeAndCancellationInfo", true);
		return x.close("GetFlightResultsWithJPResult").close("GetFlightResultsWithJPResponse").endSoap();
	}

	private void flightResult(Xml x, Session s, Option o, List<Option> returns, double bestEconomy) {
		double min = 0, max = 0;
		for (Family fam : data.schedule.families) {
			double f = optionFare(o, fam);
			if (f > 0) {
				min = min == 0 ? f : Math.min(min, f);
				max = Math.max(max, f);
			}
		}
		Leg first = o.legs.get(0);
		x.open("FlightResult", "FlightIndex", o.index, "Changes", String.valueOf(o.legs.size() - 1), "TotalStops",
				String.valueOf(o.legs.size() - 1), "MinPrice", money(min), "MaxPrice", money(max), "DepartureTime",
				first.schDep.toLocalDateTime().format(ServerData.ISO));
		x.open("Flights");
		for (int i = 0; i < o.legs.size(); i++) {
			Leg l = o.legs.get(i);
			String operator = data.operator(l.flight);
			x.open("Flight", "Stops", "0");
			x.el("DepartureAirport", l.from.code).el("DepartureDate", l.schDep.toLocalDateTime().format(ServerData.ISO));
			x.el("ArrivalAirport", l.to.code).el("ArrivalDate", l.schArr.toLocalDateTime().format(ServerData.ISO));
			x.el("OperationalAirlineName", "Operated by " + data.carrierName(operator)).el("FlightNumber", l.flight.number());
			x.el("RPH", i + 1).el("AirlineCode", data.schedule.airline.code).el("OperationalAirlineCode", operator);
			x.close("Flight");
		}
		x.close("Flights");
		int seatsNeeded = s.adults + s.children;
		x.open("Price");
		for (Family fam : data.schedule.families) {
			double amount = optionFare(o, fam);
			if (amount <= 0)
				continue;
			int seats = optionSeats(o, fam);
			double original = 0;
			int miles = 0;
			StringBuilder basis = new StringBuilder(), rbd = new StringBuilder();
			for (Leg l : o.legs) {
				original += l.flight.fares.get(fam.index);
				miles += data.awardMiles(l.flight, fam);
				basis.append(basis.length() > 0 ? "," : "").append(fam.fareBasis);
				rbd.append(rbd.length() > 0 ? "," : "").append(fam.rbd);
			}
			double discount = discountPercent(s, o, fam);
			boolean available = seats >= seatsNeeded;
			x.open("Fare", "FamilyIndex", fam.index, "Name", fam.name, "Currency", data.currency(first.flight), "Amount",
					money(amount), "DiscountedFare", discount > 0 ? money(Math.round(amount * (100 - discount) / 100)) : "0",
					"TagType", available ? (seats < 5 ? "LimitedSeats" : "Available") : "SoldOut", "Tag",
					available ? "1" : "-1", "FareBasisCode", basis.toString(), "ResBookDesigCode", rbd.toString(),
					"OriginalFare", money(original), "MilesForRedemption", String.valueOf(miles), "LimitedSeats",
					String.valueOf(available && seats < 5), "BestFare",
					String.valueOf("1".equals(fam.index) && amount == bestEconomy));
			if (returns != null) {
				for (Option r : returns)
					for (Family rf : data.schedule.families)
						if (optionFare(r, rf) > 0)
							x.empty("AllowedFareMapping", "FlightIndex", r.index, "FamilyIndex", rf.index);
			}
			x.open("Taxes");
			for (Map.Entry<String, Double> t : data.taxes(first.flight, amount, "ADT").entrySet())
				x.empty("Tax", "TaxCode", t.getKey(), "Amount", money(t.getValue()), "CurrencyCode",
						data.currency(first.flight), "DecimalPlaces", "0");
			x.close("Taxes");
			x.close("Fare");
		}
		x.close("Price");
		x.close("FlightResult");
	}

	// ------------------------------------------------------------------ step 2 other

	private String region(Airport a, Airport b) {
		if (ServerData.domestic(a, b))
			return "Domestic";
		List<String> asia = java.util.Arrays.asList("IN", "AE", "SG", "TH", "NP", "LK");
		return asia.contains(a.country) && asia.contains(b.country) ? "Asia" : "Worldwide";
	}

	/**
	 * ProcessStep2Other: checks the member's number and password, when a member is logged in, and
	 * prices the travel insurance for the trip's region and length.
	 */
	private String step2Other(Call c) {
		Session s = session(c);
		Xml x = Xml.soap().securityHeader(s == null ? "" : s.token).body()
				.open("ProcessStep2OtherResponse", "xmlns", VENDOR_NS).open("Step2OtherRS");
		String jp = Xml.text(c.body, "JPMembershipRQ");
		ServerData.Member member = null;
		String error = s == null ? INVALID_SESSION : null;
		if (error == null && jp != null) {
			String number = AirlineServer.decrypt(Xml.text(jp, "MembershipNumber"));
			String password = AirlineServer.decrypt(Xml.text(jp, "MembershipPassword"));
			member = data.member(number);
			if (member == null || !member.password.equals(password))
				error = "Invalid membership number or password";
		}
		Airport from = data.airport(Xml.textOr(c.body, "DeparturePortCode"));
		Airport to = data.airport(Xml.textOr(c.body, "ArrivalPortCode"));
		if (error == null && (from == null || to == null))
			error = "Unknown airport";
		if (error != null) {
			x.empty("Error", "ShortText", error);
			return x.close("Step2OtherRS").close("ProcessStep2OtherResponse").endSoap();
		}
		if (member != null) {
			x.open("MemberName").el("Title", member.title).el("FirstName", member.firstName)
					.el("MiddleName", member.middleName).el("LastName", member.lastName).el("SurnamePrefix", "")
					.close("MemberName");
			x.el("Gender", member.gender).el("DateOfBirth", member.dateOfBirth).el("Nationality", member.nationality);
			x.el("Tier", member.tier);
			x.open("Telephone").el("PhoneLocationType", "Mobile").el("CountryCode", member.phone.countryCode)
					.el("AreaCode", member.phone.area).el("Number", member.phone.number).close("Telephone");
			x.el("PassengerRef", 1).el("EmailAddress", member.email);
			int needed = 0;
			for (Sold sold : s.sold)
				needed += data.awardMiles(sold.leg.flight, sold.family);
			x.el("IsEligibleForRedemption", member.points >= Math.max(needed, 2500));
			x.el("PointsAvailable", member.points);
		}
		LocalDate dep = ServerData.parseDate(Xml.text(c.body, "DepartureDate"));
		LocalDate ret = ServerData.parseDate(Xml.text(c.body, "ReturnDepartureDate"));
		long days = dep == null || ret == null ? 1 : Math.max(1, ChronoUnit.DAYS.between(dep, ret) + 1);
		String region = region(from, to);
		ServerData.Insurance ins = null;
		for (ServerData.Insurance i : data.cms.insurance)
			if (i.region.equalsIgnoreCase(region))
				ins = i;
		long weeks = (days + 6) / 7;
		x.el("Region", region).el("TripType", Xml.textOr(c.body, "TripType")).el("Duration", days);
		x.el("EconomyPremium", money(ins.economy * weeks)).el("BusinessPremium", money(ins.business * weeks));
		x.el("FirstPremium", money(ins.first * weeks));
		StringBuilder eco = new StringBuilder(), bus = new StringBuilder();
		for (Family f : data.schedule.families)
			("Economy".equalsIgnoreCase(f.cabin) ? eco : bus).append(f.rbd);
		x.el("EconomyClasses", eco).el("BusinessClasses", bus).el("FirstClasses", "");
		x.el("InsuranceAccepted", "true".equalsIgnoreCase(Xml.textOr(c.body, "IsInsuranceRequested")));
		x.el("SuccessMessage", "OK");
		return x.close("Step2OtherRS").close("ProcessStep2OtherResponse").endSoap();
	}

	// ------------------------------------------------------------------ flight information and fare rules

	/** RetrieveFlightInfo: route, terminals, times, aircraft and meals of one flight on a date. */
	private String flightInfo(Call c) {
		Session s = session(c);
		Flight f = data.flight(Xml.textOr(c.body, "Number"), Xml.textOr(c.body, "DeparturePort"));
		LocalDate date = ServerData.parseDate(Xml.text(c.body, "FlightDate"));
		Xml x = Xml.soap().securityHeader(s == null ? "" : s.token).body()
				.open("RetrieveFlightInfoResponse", "xmlns", VENDOR_NS).open("FlightInfoRS");
		boolean ok = s != null && f != null && date != null && ServerData.operates(f, date);
		x.el("Success", ok);
		if (ok) {
			Leg l = data.leg(f, date);
			x.open("FlightRoutes").open("FlightRoute");
			x.el("LegNumber", 1).el("DeparturePort", l.from.code).el("ArrivalPort", l.to.code);
			x.el("DepartureTerminal", l.from.terminal).el("ArrivalTerminal", l.to.terminal);
			x.el("DepartureDateTime", l.schDep.toLocalDateTime().format(ServerData.ISO));
			x.el("ArrivalDateTime", l.schArr.toLocalDateTime().format(ServerData.ISO));
			x.el("Equipment", f.equipment);
			x.el("Duration", String.format(Locale.ROOT, "%02d:%02d", f.block / 60, f.block % 60));
			x.open("Meals");
			if (f.meal != null && f.meal.length() > 0)
				x.el("string", f.meal);
			x.close("Meals");
			x.close("FlightRoute").close("FlightRoutes");
		} else {
			x.el("Message", s == null ? INVALID_SESSION : "No such flight on that date");
		}
		return x.close("FlightInfoRS").close("RetrieveFlightInfoResponse").endSoap();
	}

	/** RetrieveFaresInfo: the rules of each fare basis asked for, for the route's kind. */
	private String fareRules(Call c) {
		Session s = session(c);
		Xml x = Xml.soap().securityHeader(s == null ? "" : s.token).body()
				.open("RetrieveFaresInfoResponse", "xmlns", VENDOR_NS).open("FaresInfoRS");
		if (s != null) {
			for (String rq : Xml.elements(c.body, "FareInfoRQ")) {
				String basis = Xml.textOr(rq, "FareType");
				Family fam = null;
				for (Family f : data.schedule.families)
					if (f.fareBasis.equalsIgnoreCase(basis))
						fam = f;
				boolean domestic = ServerData.domestic(data.airport(Xml.text(rq, "DeparturePort")),
						data.airport(Xml.text(rq, "ArrivalPort")));
				x.open("FareInfoRS").el("FareType", basis + " " + Xml.textOr(rq, "DeparturePort") + "-"
						+ Xml.textOr(rq, "ArrivalPort"));
				x.el("FareRuleInfo", fam == null ? "No rules found for fare basis " + basis
						: fam.rules.get(domestic ? "domestic" : "international"));
				x.close("FareInfoRS");
			}
		}
		return x.close("FaresInfoRS").close("RetrieveFaresInfoResponse").endSoap();
	}

	// ------------------------------------------------------------------ itinerary requests (AirSellRQ)

	/** The flight segments of an AirSellRQ, checked against the schedule. */
	private List<Sold> segments(String body, StringBuilder error) {
		List<Sold> out = new ArrayList<Sold>();
		for (String seg : Xml.elements(body, "FlightSegment")) {
			String number = Xml.attr(seg, "FlightSegment", "FlightNumber");
			String from = Xml.attr(seg, "DepartureAirport", "LocationCode");
			String rbd = Xml.attr(seg, "FlightSegment", "ResBookDesigCode");
			String when = Xml.attr(seg, "FlightSegment", "DepartureDateTime");
			Flight f = data.flight(number, from);
			LocalDate date = ServerData.parseDate(when);
			Family fam = data.familyByRbd(rbd);
			if (f == null || date == null || !ServerData.operates(f, date) || fam == null) {
				error.append("Flight ").append(number).append(' ').append(from).append(" on ").append(when)
						.append(" class ").append(rbd).append(" is not available");
				return out;
			}
			Sold sold = new Sold();
			sold.leg = data.leg(f, date);
			sold.family = fam;
			out.add(sold);
		}
		if (out.isEmpty())
			error.append("No flight segments");
		return out;
	}

	private static int quantity(String body, String code) {
		int n = 0;
		for (String q : Xml.elements(body, "PassengerTypeQuantity"))
			if (code.equalsIgnoreCase(Xml.attr(q, "PassengerTypeQuantity", "Code")))
				n += intOf(Xml.attr(q, "PassengerTypeQuantity", "Quantity"), 0);
		return n;
	}

	/** BaggageAllowanceDoTInfo: the free allowance of the most significant (longest) segment's carrier. */
	private String dotBaggage(Call c) {
		Session s = session(c);
		StringBuilder error = new StringBuilder(s == null ? INVALID_SESSION : "");
		List<Sold> segs = s == null ? new ArrayList<Sold>() : segments(c.body, error);
		Xml x = Xml.soap().securityHeader(s == null ? "" : s.token).body()
				.open("BaggageAllowanceDoTInfoResponse", "xmlns", VENDOR_NS).open("BaggageAllowanceDoTInfoResult");
		if (error.length() > 0) {
			x.empty("Error", "ShortText", error.toString());
		} else {
			Sold longest = segs.get(0);
			boolean domestic = true;
			for (Sold sold : segs) {
				domestic &= ServerData.domestic(sold.leg.from, sold.leg.to);
				if (ServerData.distanceKm(sold.leg.from, sold.leg.to) > ServerData.distanceKm(longest.leg.from, longest.leg.to))
					longest = sold;
			}
			x.el("MostSignificantCarrier", data.operator(longest.leg.flight));
			x.el("FreeBaggageAllowance", longest.family.baggage.get(domestic ? "domestic" : "international"));
		}
		return x.close("BaggageAllowanceDoTInfoResult").close("BaggageAllowanceDoTInfoResponse").endSoap();
	}

	// ------------------------------------------------------------------ step 3 display

	/**
	 * AirSellRQ: prices the chosen flights per passenger type, holds them in the session and sends
	 * the static lists the traveller form needs.
	 */
	private String step3Display(Call c) {
		Session s = session(c);
		StringBuilder error = new StringBuilder(s == null ? INVALID_SESSION : "");
		List<Sold> segs = s == null ? new ArrayList<Sold>() : segments(c.body, error);
		int adults = quantity(c.body, "ADT"), children = quantity(c.body, "CNN"), infants = quantity(c.body, "INF");
		if (error.length() == 0 && (adults < 1 || adults + children > 9 || infants > adults))
			error.append("Between 1 and 9 passengers with at most one infant per adult");
		for (Sold sold : segs)
			if (error.length() == 0 && data.seatsLeft(sold.leg.flight, sold.family, sold.leg.date) < adults + children)
				error.append("Not enough seats left on ").append(sold.leg.flight.flight);
		Xml x = Xml.soap().securityHeader(s == null ? "" : s.token).body()
				.open("AirSellRQResponse", "xmlns", VENDOR_NS).open("Step3DisplayServiceRS");
		if (error.length() > 0) {
			x.empty("Error", "ShortText", error.toString());
			return x.close("Step3DisplayServiceRS").close("AirSellRQResponse").endSoap();
		}
		s.sold.clear();
		s.sold.addAll(segs);
		s.adults = adults;
		s.children = children;

		String currency = data.currency(segs.get(0).leg.flight);
		Map<String, Integer> pax = new LinkedHashMap<String, Integer>();
		pax.put("ADT", adults);
		if (children > 0)
			pax.put("CNN", children);
		if (infants > 0)
			pax.put("INF", infants);
		double total = 0, discount = 0;
		StringBuilder breakdowns = new StringBuilder();
		for (Map.Entry<String, Integer> p : pax.entrySet()) {
			// the booking fee is charged per passenger inside the base fare (BookingFees tells the app how much)
			double base = data.cms.bookingFee;
			Map<String, Double> taxes = new LinkedHashMap<String, Double>();
			for (Sold sold : segs) {
				double pb = ServerData.paxFare(data.fare(sold.leg.flight, sold.family, sold.leg.date), sold.family, p.getKey());
				base += pb;
				for (Map.Entry<String, Double> t : data.taxes(sold.leg.flight, pb, p.getKey()).entrySet())
					taxes.merge(t.getKey(), t.getValue(), Double::sum);
				Option o = new Option();
				o.legs.add(sold.leg);
				discount += Math.round(pb * discountPercent(s, o, sold.family) / 100) * p.getValue();
			}
			double paxTotal = base;
			for (double t : taxes.values())
				paxTotal += t;
			total += paxTotal * p.getValue();
			Xml b = Xml.fragment();
			b.open("PTC_FareBreakdown").empty("PassengerTypeQuantity", "Code", p.getKey(), "Quantity",
					String.valueOf(p.getValue()));
			b.open("PassengerFare").empty("BaseFare", "Amount", money(base), "CurrencyCode", currency, "DecimalPlaces", "0");
			b.open("Taxes");
			for (Map.Entry<String, Double> t : taxes.entrySet())
				b.empty("Tax", "TaxCode", t.getKey(), "Amount", money(t.getValue()), "CurrencyCode", currency,
						"DecimalPlaces", "0", "TaxName", data.taxName(t.getKey()));
			b.close("Taxes");
			b.empty("TotalFare", "Amount", money(paxTotal), "CurrencyCode", currency, "DecimalPlaces", "0");
			b.close("PassengerFare").close("PTC_FareBreakdown");
			breakdowns.append(b);
		}
		x.open("BookingFees").el("Amount", money(data.cms.bookingFee)).el("CurrencyCode", currency).close("BookingFees");
		x.el("TotalDiscountAmount", money(discount)).el("TotalDiscountedTripCost", money(total - discount));
		x.open("PricedItineraries").open("PricedItinerary");
		x.open("AirItinerary").open("OriginDestinationOptions").open("OriginDestinationOption");
		for (Sold sold : segs) {
			Leg l = sold.leg;
			String operator = data.operator(l.flight);
			x.open("FlightSegment", "DepartureDateTime", l.schDep.toLocalDateTime().format(ServerData.ISO),
					"ArrivalDateTime", l.schArr.toLocalDateTime().format(ServerData.ISO), "FlightNumber", l.flight.number(),
					"ResBookDesigCode", sold.family.rbd, "NumberInParty", String.valueOf(adults + children), "Status", "HK");
			x.empty("DepartureAirport", "LocationCode", l.from.code);
			x.empty("ArrivalAirport", "LocationCode", l.to.code);
			x.empty("OperatingAirline", "Code", operator, "CodeContext", "IATA", "CompanyShortName",
					data.carrierName(operator), "TravelSector", ServerData.domestic(l.from, l.to) ? "Domestic" : "International");
			x.empty("MarketingAirline", "Code", data.schedule.airline.code);
			x.close("FlightSegment");
		}
		x.close("OriginDestinationOption").close("OriginDestinationOptions").close("AirItinerary");
		x.open("AirItineraryPricingInfo").open("PTC_FareBreakdowns").raw(breakdowns.toString())
				.close("PTC_FareBreakdowns").close("AirItineraryPricingInfo");
		x.close("PricedItinerary").close("PricedItineraries");
		staticInformation(x, segs);
		x.el("SuccessMessage", "OK");
		return x.close("Step3DisplayServiceRS").close("AirSellRQResponse").endSoap();
	}

	private void staticInformation(Xml x, List<Sold> segs) {
		ServerData.StaticInfo info = data.cms.staticInfo;
		x.open("StaticInformation");
		x.open("CreditCardType");
		for (String t : info.cardTypes)
			x.el("string", t);
		x.close("CreditCardType");
		x.open("PrePurchaseMealTypeList");
		for (ServerData.MealType m : info.mealTypes) {
			boolean onBoard = false;
			for (Sold sold : segs)
				onBoard |= sold.leg.flight.equipment.equalsIgnoreCase(m.aircraft);
			if (!onBoard)
				continue;
			x.open("PrePurchaseMealType").el("PrePurchaseMealTypeId", m.id).el("AircraftType", m.aircraft)
					.el("SSRCode", m.ssr).el("Description", m.description).el("Code", m.code)
					.el("DisplayText", m.display).el("Amount", m.amount).el("CurrencyName", "INR").el("Symbol", "Rs")
					.el("DecimalPlaces", 0).close("PrePurchaseMealType");
		}
		x.close("PrePurchaseMealTypeList");
		x.open("AdultTitle");
		for (String t : info.adultTitles)
			x.el("string", t);
		x.close("AdultTitle").open("ChildTitle");
		for (String t : info.childTitles)
			x.el("string", t);
		x.close("ChildTitle").open("DocumentTypes");
		for (String t : info.documentTypes)
			x.el("string", t);
		x.close("DocumentTypes").open("FrequentFlyerAirlines");
		for (ServerData.FfAirline a : info.ffAirlines)
			x.open("FFPartnerAirline").el("AirlineCode", a.code).el("AirlineName", a.name).el("LowValue", a.low)
					.el("HighValue", a.high).el("SortOrder", a.order).close("FFPartnerAirline");
		x.close("FrequentFlyerAirlines").open("CountryList");
		for (ServerData.Country k : data.countries)
			x.open("Country").el("CountryName", k.name).el("IATA_Code", k.code).close("Country");
		x.close("CountryList");
		x.close("StaticInformation");

		boolean apis = false, compulsory = false;
		for (Sold sold : segs) {
			for (Airport a : new Airport[] { sold.leg.from, sold.leg.to }) {
				apis |= info.apisCountries.contains(a.country);
				compulsory |= "US".equals(a.country);
			}
		}
		x.open("APISRequirement").el("IsAPISRequired", apis).el("IsAPISCompulsory", compulsory);
		x.open("DocumentTypes").empty("APISDocumentType", "DocumentType", "Passport", "DocumentTypeCode", "P")
				.close("DocumentTypes");
		x.el("APISPleaseNote", apis ? "Passport details are required for travel to or from this country." : "");
		x.close("APISRequirement");
		x.open("SpecialServiceList");
		for (ServerData.CodeText t : info.specialServices)
			x.open("SpecialService").el("SSRCode", t.code).el("PassengerType", t.passengerType)
					.el("SSRDescription", t.description).close("SpecialService");
		x.close("SpecialServiceList");
		x.open("SpecialMealList");
		for (int i = 0; i < segs.size(); i++) {
			x.open("SpecialMeals");
			for (ServerData.CodeText t : info.specialMeals)
				x.open("SpecialMeal").el("Code", t.code).el("ShortDescription", t.description)
						.el("Services", segs.get(i).leg.flight.flight).close("SpecialMeal");
			x.close("SpecialMeals");
		}
		x.close("SpecialMealList");
	}

	/** IgnoreRQ: lets go of the flights held by step 3 display. */
	private String step3Ignore(Call c) {
		Session s = session(c);
		Xml x = Xml.soap().securityHeader(s == null ? "" : s.token).body().open("IgnoreRQResponse", "xmlns", VENDOR_NS);
		if (s == null) {
			x.empty("Errors", "ShortText", INVALID_SESSION);
		} else {
			int released = s.sold.size();
			s.sold.clear();
			x.open("IgnoreRS").el("ReleasedSegments", released).el("SuccessMessage", "OK").close("IgnoreRS");
		}
		return x.close("IgnoreRQResponse").endSoap();
	}

	// ------------------------------------------------------------------ step 4

	/** AirTicketRQ: tickets the PNR once its payment authorisation code is presented. */
	private String step4Ticket(Call c) {
		Session s = session(c);
		String pnr = Xml.attr(c.body, "BookingReferenceID", "ID");
		Booking b = data.booking(pnr);
		String auth = AirlineServer.decrypt(Xml.text(c.body, "AuthCode"));
		String error = null;
		if (s == null)
			error = INVALID_SESSION;
		else if (b == null)
			error = "Unknown booking reference " + pnr;
		else if (b.authCode == null || auth == null || !b.authCode.equals(auth.trim()))
			error = "Payment not authorised";
		Xml x = Xml.soap().securityHeader(s == null ? "" : s.token).body()
				.open("AirTicketRQResponse", "xmlns", VENDOR_NS).open("Step4TicketRS");
		if (error != null) {
			x.empty("Error", "Type", error);
			return x.close("Step4TicketRS").close("AirTicketRQResponse").endSoap();
		}
		synchronized (b) {
			if (!b.ticketed)
				ServerData.issueTickets(b);
		}
		x.empty("TotalFare", "Amount", money(b.grandTotal + data.cms.bookingFee * b.passengers.size()), "CurrencyCode", b.currency);
		for (String t : b.tickets)
			x.el("TicketAdvisory", t);
		x.el("AuthCode", b.authCode);
		StringBuilder bars = new StringBuilder();
		for (int i = 0; i < b.passengers.size(); i++) {
			ServerData.Passenger p = b.passengers.get(i);
			for (ServerData.Segment seg : b.segments) {
				Flight f = data.flight(seg.flight, seg.from);
				bars.append(bars.length() > 0 ? "|" : "").append("M1").append(
						String.format(Locale.ROOT, "%-20s", (p.surname + "/" + p.given).toUpperCase(Locale.ROOT)))
						.append('E').append(b.pnr).append(' ').append(f.from).append(f.to)
						.append(data.schedule.airline.code).append(' ')
						.append(String.format(Locale.ROOT, "%04d", intOf(f.number().replaceAll("\\D", ""), 0)))
						.append(' ').append(LocalDate.parse(seg.date).getDayOfYear());
			}
		}
		x.el("BarCodeArray", bars);
		x.el("ExcessBaggageDOTInfo", "Excess baggage is charged at the airport as per the published rates.");
		return x.close("Step4TicketRS").close("AirTicketRQResponse").endSoap();
	}

	// ------------------------------------------------------------------ PNR

	/** RetrieveBookingRQ: the booking of the PNR with its passengers, flights, tickets and cost. */
	private String retrieveBooking(Call c) {
		Session s = session(c);
		String pnr = Xml.attr(c.body, "UniqueID", "ID");
		Booking b = s == null ? null : data.booking(pnr);
		Xml x = Xml.soap().securityHeader(s == null ? "" : s.token).body()
				.open("RetrieveBookingRQResponse", "xmlns", VENDOR_NS).open("RetrieveBookingRS");
		if (b == null) {
			x.open("Errors").el("Error", s == null ? INVALID_SESSION : "No booking found for PNR " + pnr).close("Errors");
			return x.close("RetrieveBookingRS").close("RetrieveBookingRQResponse").endSoap();
		}
		x.open("TravelItinerary");
		x.empty("ItineraryRef", "Type", "PNR", "ID", b.pnr);
		x.open("CustomerInfos");
		for (int i = 0; i < b.passengers.size(); i++) {
			ServerData.Passenger p = b.passengers.get(i);
			x.open("CustomerInfo", "RPH", String.valueOf(i + 1)).open("Customer");
			x.open("PersonName").el("NameType", p.type).el("NameTitle", p.title).el("GivenName", p.given)
					.el("MiddleName", p.middle).el("Surname", p.surname).close("PersonName");
			ServerData.Member m = data.member(p.loyalty);
			if (m != null)
				x.empty("CustLoyalty", "ProgramID", data.schedule.airline.code, "MembershipID", m.number, "LoyalLevel", m.tier);
			x.close("Customer").close("CustomerInfo");
		}
		x.close("CustomerInfos");
		x.open("ItineraryInfo");
		x.open("ContactInfo");
		if (b.phone != null)
			x.empty("Telephone", "PhoneLocationType", "Mobile", "CountryAccessCode", b.phone.countryCode, "AreaCityCode",
					b.phone.area, "PhoneNumber", b.phone.number, "RPH", "1");
		x.close("ContactInfo");
		x.open("ReservationItems");
		int seq = 0;
		for (ServerData.Segment seg : b.segments) {
			Flight f = data.flight(seg.flight, seg.from);
			Leg l = data.leg(f, LocalDate.parse(seg.date));
			Family fam = data.family(seg.family);
			String operator = data.operator(f);
			x.open("Item", "ItinSeqNumber", String.valueOf(++seq));
			x.open("Air", "DepartureDateTime", l.schDep.toLocalDateTime().format(ServerData.ISO), "ArrivalDateTime",
					l.schArr.toLocalDateTime().format(ServerData.ISO), "FlightNumber", f.number(), "ResBookDesigCode",
					fam.rbd, "NumberInParty", String.valueOf(b.passengers.size()), "Status",
					"Cancelled".equals(l.status) ? "UN" : "HK");
			x.empty("DepartureAirport", "LocationCode", l.from.code);
			x.empty("ArrivalAirport", "LocationCode", l.to.code);
			x.empty("OperatingAirline", "Code", operator, "CompanyShortName", data.carrierName(operator));
			x.el("Duration", String.format(Locale.ROOT, "%02d:%02d", f.block / 60, f.block % 60));
			x.close("Air").close("Item");
		}
		x.close("ReservationItems");
		if (b.ticketed)
			for (String t : b.tickets)
				x.empty("Ticketing", "TicketingStatus", "OK", "TicketType", "eTicket", "eTicketNumber", t);
		x.open("ItineraryPricing").empty("Cost", "AmountBeforeTax", money(b.baseTotal), "AmountAfterTax",
				money(b.grandTotal), "CurrencyCode", b.currency).close("ItineraryPricing");
		x.close("ItineraryInfo");
		x.open("UpdatedBy", "CreateDateTime", b.created).empty("TPA_Extensions", "AgentSine", b.agent,
				"HomePseudoCityCode", "BOM").el("GivenName", b.agent).close("UpdatedBy");
		x.close("TravelItinerary");
		x.open("EmailAddresses");
		for (String e : b.emails)
			x.el("string", e);
		x.close("EmailAddresses");
		x.el("TripType", b.tripType);
		x.el("SuccessMessage", "OK");
		return x.close("RetrieveBookingRS").close("RetrieveBookingRQResponse").endSoap();
	}
}
