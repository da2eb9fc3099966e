// Part of the replacement server for the airline's web services (see AirlineServer): the data set
// it answers from (airports, countries, cities, the flight schedule, bookings, members and CMS
// texts, read from data/*.json next to this file) and the computations on it: flight legs on a
// date with their status, distances, fares and seats left.
package com.obrerex.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class ServerData {

	static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
	static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");

	static final class Airport {
		int id;
		String code, name, city, country, tz, terminal;
		double lat, lng;
		List<String> functions = new ArrayList<String>();
		boolean codeShare;

		ZoneId zone() {
			return ZoneId.of(tz);
		}
	}

	static final class Country {
		int id;
		String code, name, currency, isd;
		boolean active;
	}

	static final class City {
		int id;
		String code, name, country, pin;
	}

	static final class Carrier {
		String code, name;
	}

	static final class Family {
		String index, name, cabin, rbd, fareBasis;
		int childPercent, infantPercent;
		Map<String, String> baggage, rules;
	}

	static final class Tax {
		String code, name;
		double percent, fixed;
	}

	static final class Flight {
		String flight, from, to, dep, days, equipment, meal, operator;
		int block;
		Map<String, Double> fares = new LinkedHashMap<String, Double>();
		Map<String, Integer> seats = new LinkedHashMap<String, Integer>();

		/** The number without the airline code, e.g. "301". */
		String number() {
			return normalizeFlight(flight);
		}
	}

	static final class Disruption {
		String flight, type, divertTo;
		int minutes;
	}

	static final class Schedule {
		Carrier airline;
		List<Carrier> partners = new ArrayList<Carrier>();
		List<Family> families = new ArrayList<Family>();
		List<Tax> taxes = new ArrayList<Tax>();
		List<Flight> flights = new ArrayList<Flight>();
		List<Disruption> disruptions = new ArrayList<Disruption>();
	}

	static final class Passenger {
		String title, given, middle, surname, type, loyalty, dateOfBirth;
	}

	static final class Segment {
		String flight, from, family, date;
		int dateOffset;
	}

	static final class Phone {
		String countryCode, area, number;
	}

	static final class Booking {
		String pnr, created, agent, tripType, currency, authCode;
		int createdDaysAgo;
		List<Passenger> passengers = new ArrayList<Passenger>();
		List<Segment> segments = new ArrayList<Segment>();
		List<String> emails = new ArrayList<String>();
		Phone phone;
		boolean ticketed;
		List<String> tickets = new ArrayList<String>();
		double baseTotal, grandTotal;
	}

	static final class Member {
		String number, password, title, firstName, middleName, lastName, gender, dateOfBirth, nationality, tier, email;
		int points;
		Phone phone;
	}

	static final class Account {
		String userName, password;
	}

	static final class Accounts {
		List<Account> serviceUsers = new ArrayList<Account>();
	}

	static final class HelpText {
		String module, text;
		List<String> fields = new ArrayList<String>();
	}

	static final class Subject {
		int id;
		String subject, toEmail, ccEmail, bccEmail;
		boolean active;
	}

	static final class News {
		String id, title, description;
		int daysAgo;
	}

	static final class DownTime {
		int id, weekday;
		String module, from, to, countries, message;
	}

	static final class Advisory {
		int id, startOffsetDays, endOffsetDays;
		String module, countries, message;
		boolean stopFlow;
	}

	static final class Setting {
		String name, value;
	}

	static final class Baggage {
		String id, airline, airlineName, website, cabin, classes, origin, destination, allowance, conditions,
				secondBagFeeCurrency, additionalBagFeeCurrency, oversize, overweight, cabinText, cabinFeeCurrency, d1,
				d2, d3, t1, t2, t3;
		int secondBagFee, additionalBagFee, cabinFee;
	}

	static final class Promotion {
		String code;
		double percent;
		boolean domesticOnly;
	}

	static final class Insurance {
		String region;
		double economy, business, first;
	}

	static final class MealType {
		String id, aircraft, ssr, description, code, display, amount;
	}

	static final class CodeText {
		String code, description, passengerType;
	}

	static final class FfAirline {
		String code, name, low, high, order;
	}

	static final class StaticInfo {
		List<String> cardTypes = new ArrayList<String>();
		List<String> adultTitles = new ArrayList<String>();
		List<String> childTitles = new ArrayList<String>();
		List<String> documentTypes = new ArrayList<String>();
		List<String> apisCountries = new ArrayList<String>();
		List<MealType> mealTypes = new ArrayList<MealType>();
		List<CodeText> specialMeals = new ArrayList<CodeText>();
		List<CodeText> specialServices = new ArrayList<CodeText>();
		List<FfAirline> ffAirlines = new ArrayList<FfAirline>();
	}

	static final class Cms {
		List<HelpText> helpTexts = new ArrayList<HelpText>();
		List<Subject> feedbackSubjects = new ArrayList<Subject>();
		List<News> news = new ArrayList<News>();
		List<DownTime> downTimes = new ArrayList<DownTime>();
		List<Advisory> advisories = new ArrayList<Advisory>();
		List<Setting> settings = new ArrayList<Setting>();
		List<Baggage> baggage = new ArrayList<Baggage>();
		List<Insurance> insurance = new ArrayList<Insurance>();
		double bookingFee, armedForcesPercent;
		List<Promotion> promotions = new ArrayList<Promotion>();
		StaticInfo staticInfo = new StaticInfo();
	}

	/** A scheduled flight on one departure date, with its times and status as of now. */
	static final class Leg {
		Flight flight;
		Airport from, to;
		LocalDate date;
		ZonedDateTime schDep, schArr, estDep, estArr;
		String status;
		boolean arrived;
		Disruption disruption;
	}

	final List<Airport> airports;
	final List<Country> countries;
	final List<City> cities;
	final Schedule schedule;
	final Accounts accounts;
	final List<Member> members;
	final Cms cms;
	private final Map<String, Booking> bookings = new LinkedHashMap<String, Booking>();

	private ServerData() {
		Gson gson = new Gson();
		airports = gson.fromJson(read("airports.json"), new TypeToken<List<Airport>>() {
		}.getType());
		countries = gson.fromJson(read("countries.json"), new TypeToken<List<Country>>() {
		}.getType());
		cities = gson.fromJson(read("cities.json"), new TypeToken<List<City>>() {
		}.getType());
		schedule = gson.fromJson(read("schedule.json"), Schedule.class);
		accounts = gson.fromJson(read("accounts.json"), Accounts.class);
		members = gson.fromJson(read("members.json"), new TypeToken<List<Member>>() {
		}.getType());
		cms = gson.fromJson(read("cms.json"), Cms.class);
		List<Booking> list = gson.fromJson(read("bookings.json"), new TypeToken<List<Booking>>() {
		}.getType());
		for (Booking b : list) {
			if (b.created == null)
				b.created = LocalDateTime.now().minusDays(b.createdDaysAgo).withNano(0).format(ISO);
			for (Segment s : b.segments) {
				if (s.date == null)
					s.date = today(airport(s.from)).plusDays(s.dateOffset).toString();
			}
			price(b);
			if (b.ticketed && b.tickets.isEmpty())
				issueTickets(b);
			bookings.put(b.pnr.toUpperCase(Locale.ROOT), b);
		}
	}

	static ServerData load() {
		return new ServerData();
	}

	// ------------------------------------------------------------------ files

	private static String read(String name) {
		try {
			InputStream in = ServerData.class.getResourceAsStream("data/" + name);
			if (in == null)
				in = new FileInputStream(new File(dataDir(), name));
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0)
					out.write(buf, 0, n);
				return new String(out.toByteArray(), StandardCharsets.UTF_8);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read server data file " + name, e);
		}
	}

	/** The data folder in the stubs source tree, looked for from the working directory upwards. */
	private static File dataDir() {
		for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null; dir = dir
				.getParentFile()) {
			File d = new File(dir, "stubs/com/obrerex/server/data");
			if (d.isDirectory())
				return d;
		}
		throw new IllegalStateException("stubs/com/obrerex/server/data not found from " + System.getProperty("user.dir"));
	}

	// ------------------------------------------------------------------ look-ups

	Airport airport(String code) {
		if (code == null)
			return null;
		for (Airport a : airports)
			if (a.code.equalsIgnoreCase(code.trim()))
				return a;
		return null;
	}

	Country country(String code) {
		if (code == null)
			return null;
		for (Country c : countries)
			if (c.code.equalsIgnoreCase(code.trim()))
				return c;
		return null;
	}

	Country countryById(int id) {
		for (Country c : countries)
			if (c.id == id)
				return c;
		return null;
	}

	Family family(String index) {
		for (Family f : schedule.families)
			if (f.index.equals(index))
				return f;
		return null;
	}

	Family familyByRbd(String rbd) {
		for (Family f : schedule.families)
			if (f.rbd.equalsIgnoreCase(rbd == null ? "" : rbd.trim()))
				return f;
		return null;
	}

	Member member(String number) {
		for (Member m : members)
			if (m.number.equals(number == null ? "" : number.trim()))
				return m;
		return null;
	}

	String carrierName(String code) {
		if (schedule.airline.code.equalsIgnoreCase(code))
			return schedule.airline.name;
		for (Carrier c : schedule.partners)
			if (c.code.equalsIgnoreCase(code))
				return c.name;
		return code;
	}

	/** The carrier that operates the flight (the airline itself unless a partner is named). */
	String operator(Flight f) {
		return f.operator == null || f.operator.length() == 0 ? schedule.airline.code : f.operator;
	}

	Disruption disruption(Flight f) {
		for (Disruption d : schedule.disruptions)
			if (normalizeFlight(d.flight).equals(f.number()))
				return d;
		return null;
	}

	/** "9W 301", "9w301" and "301" all give "301". */
	static String normalizeFlight(String s) {
		if (s == null)
			return "";
		String n = s.replace(" ", "").toUpperCase(Locale.ROOT);
		if (n.startsWith("9W"))
			n = n.substring(2);
		while (n.startsWith("0") && n.length() > 1)
			n = n.substring(1);
		return n;
	}

	List<Flight> flightsNumbered(String number) {
		List<Flight> out = new ArrayList<Flight>();
		String n = normalizeFlight(number);
		for (Flight f : schedule.flights)
			if (f.number().equals(n))
				out.add(f);
		return out;
	}

	/** The flight with this number that leaves from the given airport (or the first one). */
	Flight flight(String number, String from) {
		Flight first = null;
		for (Flight f : flightsNumbered(number)) {
			if (from == null || from.length() == 0 || f.from.equalsIgnoreCase(from.trim()))
				return f;
			if (first == null)
				first = f;
		}
		return from == null ? first : null;
	}

	private static final String[] DATE_PATTERNS = { "dd MMMM yyyy", "d MMMM yyyy", "dd MMM yyyy", "d MMM yyyy",
			"dd/MM/yyyy", "dd-MM-yyyy", "yyyyMMdd", "MMM dd, yyyy" };

	/**
	 * Reads the dates the app sends: "2025-03-09", "2025-03-09T00:00:00", "09 March 2025", "09 Mar
	 * 2025", "09/03/2025"; null if none fits.
	 */
	static LocalDate parseDate(String s) {
		if (s == null)
			return null;
		s = s.trim();
		if (s.matches("\\d{4}-\\d{2}-\\d{2}.*"))
			return LocalDate.parse(s.substring(0, 10));
		for (String p : DATE_PATTERNS) {
			try {
				return LocalDate.parse(s, new DateTimeFormatterBuilder().parseCaseInsensitive().appendPattern(p)
						.toFormatter(Locale.ENGLISH));
			} catch (RuntimeException e) {
				// try the next pattern
			}
		}
		return null;
	}

	static boolean operates(Flight f, LocalDate date) {
		return f.days.indexOf(Character.forDigit(date.getDayOfWeek().getValue(), 10)) >= 0;
	}

	static LocalDate today(Airport a) {
		return LocalDate.now(a == null ? ZoneId.of("Asia/Kolkata") : a.zone());
	}

	static boolean domestic(Airport a, Airport b) {
		return a != null && b != null && a.country.equalsIgnoreCase(b.country);
	}

	/** Great-circle distance in km. */
	static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
		double r = 6371.0;
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * r * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	static double distanceKm(Airport a, Airport b) {
		return distanceKm(a.lat, a.lng, b.lat, b.lng);
	}

	// ------------------------------------------------------------------ legs and status

	Leg leg(Flight f, LocalDate depDate) {
		Leg l = new Leg();
		l.flight = f;
		l.from = airport(f.from);
		l.to = airport(f.to);
		l.date = depDate;
		l.schDep = ZonedDateTime.of(depDate, LocalTime.parse(f.dep), l.from.zone());
		l.schArr = l.schDep.plusMinutes(f.block).withZoneSameInstant(l.to.zone());
		l.disruption = disruption(f);
		String type = l.disruption == null ? "" : l.disruption.type;
		int delay = "Delayed".equalsIgnoreCase(type) ? l.disruption.minutes : 0;
		l.estDep = l.schDep.plusMinutes(delay);
		l.estArr = l.schArr.plusMinutes(delay);
		ZonedDateTime now = ZonedDateTime.now(l.from.zone());
		boolean departed = !now.isBefore(l.estDep);
		l.arrived = !now.isBefore(l.estArr);
		if ("Cancelled".equalsIgnoreCase(type)) {
			l.status = "Cancelled";
			l.arrived = false;
		} else if (!departed) {
			l.status = delay > 0 ? "Delayed" : "On Time";
		} else if ("Diverted".equalsIgnoreCase(type)) {
			l.status = "Diverted";
			l.arrived = false;
		} else if (!l.arrived) {
			l.status = "Departed";
		} else {
			l.status = "Arrived";
		}
		return l;
	}

	/** Legs that depart on this local date and pass the filter. */
	List<Leg> departures(LocalDate date, FlightFilter filter) {
		List<Leg> out = new ArrayList<Leg>();
		for (Flight f : schedule.flights)
			if (operates(f, date) && filter.accept(f))
				out.add(leg(f, date));
		out.sort((a, b) -> a.schDep.toLocalTime().compareTo(b.schDep.toLocalTime()));
		return out;
	}

	/** Legs that arrive on this local date (at their destination) and pass the filter. */
	List<Leg> arrivals(LocalDate date, FlightFilter filter) {
		List<Leg> out = new ArrayList<Leg>();
		for (Flight f : schedule.flights) {
			if (!filter.accept(f))
				continue;
			for (int back = 2; back >= 0; back--) {
				LocalDate dep = date.minusDays(back);
				if (!operates(f, dep))
					continue;
				Leg l = leg(f, dep);
				if (l.schArr.toLocalDate().equals(date))
					out.add(l);
			}
		}
		out.sort((a, b) -> a.schArr.toLocalTime().compareTo(b.schArr.toLocalTime()));
		return out;
	}

	interface FlightFilter {
		boolean accept(Flight f);
	}

	// ------------------------------------------------------------------ fares

	String currency(Flight f) {
		Country c = country(airport(f.from).country);
		return c == null ? "INR" : c.currency;
	}

	/** Advance-purchase factor applied to the schedule's base fare. */
	static double advanceFactor(long daysAhead) {
		if (daysAhead >= 30)
			return 0.75;
		if (daysAhead >= 14)
			return 0.85;
		if (daysAhead >= 7)
			return 1.0;
		if (daysAhead >= 2)
			return 1.15;
		return 1.3;
	}

	/** Adult base fare for the family on the date, 0 when the family is not sold on the flight. */
	double fare(Flight f, Family fam, LocalDate depDate) {
		Double base = f.fares.get(fam.index);
		if (base == null || base <= 0)
			return 0;
		long days = ChronoUnit.DAYS.between(today(airport(f.from)), depDate);
		return Math.round(base * advanceFactor(days));
	}

	/** Base fare for one passenger of a type (ADT, CNN, INF). */
	static double paxFare(double adultFare, Family fam, String paxType) {
		if ("CNN".equalsIgnoreCase(paxType) || "CHD".equalsIgnoreCase(paxType))
			return Math.round(adultFare * fam.childPercent / 100.0);
		if ("INF".equalsIgnoreCase(paxType))
			return Math.round(adultFare * fam.infantPercent / 100.0);
		return adultFare;
	}

	/** Taxes for one passenger: code to amount. Fixed taxes apply to flights from India only. */
	Map<String, Double> taxes(Flight f, double paxBase, String paxType) {
		Map<String, Double> out = new LinkedHashMap<String, Double>();
		boolean fromIndia = "IN".equalsIgnoreCase(airport(f.from).country);
		for (Tax t : schedule.taxes) {
			double amount = 0;
			if (t.percent > 0)
				amount = Math.round(paxBase * t.percent / 100.0);
			else if (fromIndia && !"INF".equalsIgnoreCase(paxType))
				amount = t.fixed;
			if (amount > 0)
				out.put(t.code, amount);
		}
		return out;
	}

	String taxName(String code) {
		for (Tax t : schedule.taxes)
			if (t.code.equals(code))
				return t.name;
		return code;
	}

	/** Miles needed for an award seat, from the flown distance. */
	int awardMiles(Flight f, Family fam) {
		double km = distanceKm(airport(f.from), airport(f.to));
		int miles = (int) (Math.ceil(km / 500.0) * 2500);
		return "1".equals(fam.index) ? miles : (int) (miles * 2.5);
	}

	synchronized int seatsLeft(Flight f, Family fam, LocalDate date) {
		Integer seats = f.seats.get(fam.index);
		int left = seats == null ? 0 : seats;
		for (Booking b : bookings.values())
			for (Segment s : b.segments)
				if (fam.index.equals(s.family) && date.toString().equals(s.date)
						&& normalizeFlight(s.flight).equals(f.number()) && f.from.equalsIgnoreCase(s.from))
					for (Passenger p : b.passengers)
						if (!"INF".equalsIgnoreCase(p.type))
							left--;
		return Math.max(0, left);
	}

	// ------------------------------------------------------------------ bookings

	synchronized Booking booking(String pnr) {
		return pnr == null ? null : bookings.get(pnr.trim().toUpperCase(Locale.ROOT));
	}

	/** Fills the booking's totals from the schedule's fares for its segments and passengers. */
	void price(Booking b) {
		double base = 0, total = 0;
		String currency = null;
		for (Segment s : b.segments) {
			Flight f = flight(s.flight, s.from);
			Family fam = family(s.family);
			if (f == null || fam == null)
				continue;
			if (currency == null)
				currency = currency(f);
			double adult = fare(f, fam, LocalDate.parse(s.date));
			for (Passenger p : b.passengers) {
				double pb = paxFare(adult, fam, p.type);
				base += pb;
				total += pb;
				for (double t : taxes(f, pb, p.type).values())
					total += t;
			}
		}
		b.baseTotal = base;
		b.grandTotal = total;
		b.currency = currency == null ? "INR" : currency;
	}

	/** One e-ticket number per passenger. */
	static void issueTickets(Booking b) {
		b.tickets.clear();
		long seed = Math.abs((long) b.pnr.hashCode()) % 1000000L;
		for (int i = 0; i < b.passengers.size(); i++)
			b.tickets.add(String.format(Locale.ROOT, "589%04d%06d", (i + 1), (seed + i * 7919L) % 1000000L));
		b.ticketed = true;
	}
}
