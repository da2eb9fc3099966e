// Part of the replacement server for the airline's web services (see AirlineServer): master data
// (countries, cities), the CMS methods behind the app's forms and notes (feedback, refer a friend,
// news, advance-purchase fares, help texts, down time, conditional messages, settings, baggage
// rules) and the Samsung Wallet ticket call.
package com.obrerex.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obrerex.server.AirlineServer.Call;
import com.obrerex.server.ServerData.Airport;
import com.obrerex.server.ServerData.City;
import com.obrerex.server.ServerData.Country;
import com.obrerex.server.ServerData.Flight;

import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class FormMethods {

	private static final String MW_NS = "http://www.airline.example/mw";
	private static final String REST_NS = "http://www.airline.example/RestServices/";
	/** The CMS writes its dates the way its .NET back end prints them. */
	private static final DateTimeFormatter CMS_DATE = DateTimeFormatter.ofPattern("M/d/yyyy h:mm:ss a", Locale.ENGLISH);
	private static final ZoneId HOME = ZoneId.of("Asia/Kolkata");

	private final AirlineServer server;
	private final ServerData data;

	private final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
	private final Map<String, Map<String, String>> referrals = new LinkedHashMap<String, Map<String, String>>();
	private final Map<String, String> walletTickets = new LinkedHashMap<String, String>();

	FormMethods(AirlineServer server) {
		this.server = server;
		this.data = server.data;
	}

	void register() {
		server.register("GetAllCountries", this::allCountries);
		server.register("GetCitiesByCountry", this::citiesByCountry);
		server.register("GetActiveCountryList", this::activeCountries);
		server.register("GetAllSubjectDetails", this::feedbackSubjects);
		server.register("InsertFeedback", this::insertFeedback);
		server.register("ReferaFriend", this::referFriend);
		server.register("PressRelease.xml", this::news);
		server.register("GetAdvancePurchaseFareDetails", this::advancePurchaseFares);
		server.register("GetSelectedHelpText", this::helpText);
		server.register("getDownTime", this::downTime);
		server.register("GetConditionalInfoMessage", this::conditionalInfo);
		server.register("getSettingsDetails", this::settings);
		server.register("GetBaggageAllowancesResponce", this::baggageAllowance);
		server.register("tickets", this::samsungWalletTicket);
	}

	private static String norm(String s) {
		return s == null ? "" : s.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "");
	}

	private static boolean isEmail(String s) {
		return s != null && s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
	}

	// ------------------------------------------------------------------ countries and cities

	private String allCountries(Call c) {
		String error = server.checkJetToken(c);
		Xml x = Xml.doc().open("CountriesResponse", "xmlns", REST_NS).serviceResponse(error == null, error);
		if (error == null) {
			x.open("Countries");
			for (Country k : data.countries)
				x.open("Country").el("CountryCode", k.code).el("CountryID", k.id).el("CountryName", k.name)
						.el("ISDCode", k.isd).close("Country");
			x.close("Countries");
		}
		return x.close("CountriesResponse").toString();
	}

	/** GetCitiesByCountry/{countryCode}. */
	private String citiesByCountry(Call c) {
		String error = server.checkJetToken(c);
		if (error == null && data.country(c.arg) == null)
			error = "Unknown country: " + c.arg;
		List<City> list = new ArrayList<City>();
		for (City city : data.cities)
			if (city.country.equalsIgnoreCase(c.arg.trim()))
				list.add(city);
		return cities(list, error);
	}

	private String cities(List<City> list, String error) {
		Xml x = Xml.doc().open("CitiesResponse", "xmlns", REST_NS).serviceResponse(error == null, error);
		if (error == null) {
			x.open("Cities");
			for (City city : list)
				x.open("City").el("CityCode", city.code).el("CityID", city.id).el("CityName", city.name)
						.el("PinNumber", city.pin).close("City");
			x.close("Cities");
		}
		return x.close("CitiesResponse").toString();
	}

	/** GetActiveCountryList (CMS): every country with the flag whether the app serves it. */
	private String activeCountries(Call c) {
		Xml x = Xml.soap().body().open("GetActiveCountryListResponse", "xmlns", MW_NS).open("GetActiveCountryListResult");
		x.el("Status", "Success").open("Countries");
		for (Country k : data.countries)
			x.open("Country").el("CountryCode", k.code).el("CountryID", k.id).el("CountryName", k.name)
					.el("IsActive", k.active).close("Country");
		x.close("Countries");
		return x.close("GetActiveCountryListResult").close("GetActiveCountryListResponse").endSoap();
	}

	// ------------------------------------------------------------------ feedback and referrals

	private String feedbackSubjects(Call c) {
		Xml x = Xml.soap().body().open("GetAllSubjectDetailsResponse", "xmlns", MW_NS).open("GetAllSubjectDetailsResult");
		x.el("Status", "Success").open("feedbacksubjects");
		for (ServerData.Subject s : data.cms.feedbackSubjects)
			x.open("FeedbackSubjectDco").el("FeedBackSubjectId", s.id).el("Subject", s.subject).el("ToEmail", s.toEmail)
					.el("CCEmail", s.ccEmail).el("BCCEmail", s.bccEmail).el("IsActive", s.active)
					.el("CreatedBy", "cms").el("ModifiedBy", "cms").close("FeedbackSubjectDco");
		x.close("feedbacksubjects");
		return x.close("GetAllSubjectDetailsResult").close("GetAllSubjectDetailsResponse").endSoap();
	}

	/** InsertFeedback: checks the form and stores it under the subject's mailbox. */
	private String insertFeedback(Call c) {
		String rq = Xml.textOr(c.body, "FeedbackRQ");
		ServerData.Subject subject = null;
		for (ServerData.Subject s : data.cms.feedbackSubjects)
			if (String.valueOf(s.id).equals(Xml.textOr(rq, "FeedBackSubjectId")))
				subject = s;
		String status;
		if (subject == null || !subject.active)
			status = "Please select a valid subject";
		else if (Xml.textOr(rq, "FirstName").length() == 0 || Xml.textOr(rq, "LastName").length() == 0)
			status = "Please enter your name";
		else if (!isEmail(Xml.textOr(rq, "Email")))
			status = "Please enter a valid e-mail address";
		else if (Xml.textOr(rq, "Message").length() == 0)
			status = "Please enter your message";
		else
			status = "Success";
		String reference = "";
		if ("Success".equals(status)) {
			Map<String, String> f = new LinkedHashMap<String, String>();
			for (String field : new String[] { "FeedBackSubjectId", "Title", "Subject", "FirstName", "LastName", "Email",
					"Message", "City", "Country", "JetPrivilegeNumber", "ISD", "MobileNumber", "DeviceToken",
					"DeviceType", "IsResponseRequired" })
				f.put(field, Xml.textOr(rq, field));
			f.put("ToEmail", subject.toEmail);
			synchronized (feedback) {
				reference = "FB" + String.format(Locale.ROOT, "%06d", feedback.size() + 1);
				f.put("Reference", reference);
				feedback.add(f);
			}
		}
		Xml x = Xml.soap().body().open("InsertFeedbackResponse", "xmlns", MW_NS).open("InsertFeedbackResult");
		x.el("Status", status).el("FeedBackId", reference);
		return x.close("InsertFeedbackResult").close("InsertFeedbackResponse").endSoap();
	}

	/**
	 * ReferaFriend: one invitation per mobile number. The app reads a refusal's reason from Status,
	 * and a Message that holds "Success" as sent.
	 */
	private String referFriend(Call c) {
		String friend = Xml.textOr(c.body, "ReferrerName");
		String sender = Xml.textOr(c.body, "FriendName");
		String mobile = Xml.textOr(c.body, "MobileNumber").replaceAll("[\\s-]", "");
		String status, message;
		if (!mobile.matches("\\+?\\d{10,15}")) {
			status = message = "Invalid mobile number " + mobile;
		} else if (friend.length() == 0) {
			status = message = "Please enter your friend's name";
		} else {
			synchronized (referrals) {
				String key = mobile.substring(Math.max(0, mobile.length() - 10));
				if (referrals.containsKey(key)) {
					status = message = mobile + " has already been invited";
				} else {
					Map<String, String> r = new LinkedHashMap<String, String>();
					r.put("friend", friend);
					r.put("sender", sender);
					r.put("mobile", mobile);
					r.put("type", Xml.textOr(c.body, "MessageType"));
					referrals.put(key, r);
					status = "Success";
					message = "Success: invitation sent to " + friend + " (" + mobile + ")";
				}
			}
		}
		Xml x = Xml.soap().body().open("ReferaFriendResponse", "xmlns", MW_NS).open("ReferaFriendResult");
		x.el("Status", status).el("Message", message);
		return x.close("ReferaFriendResult").close("ReferaFriendResponse").endSoap();
	}

	// ------------------------------------------------------------------ news

	private List<ServerData.News> newsByDate() {
		List<ServerData.News> list = new ArrayList<ServerData.News>(data.cms.news);
		list.sort(Comparator.comparingInt(n -> n.daysAgo));
		return list;
	}

	/** PressRelease.xml: the news list in the CMS page-container format, newest first. */
	private String news(Call c) {
		Xml x = Xml.doc().open("containers").open("container", "type", "List");
		for (ServerData.News n : newsByDate()) {
			LocalDate day = LocalDate.now(HOME).minusDays(n.daysAgo);
			x.open("component", "type", "ListItem", "id", n.id);
			x.empty("style", "type", "text", "value", n.title);
			x.empty("style", "type", "date", "value", day.toString());
			// The app opens <mobile CMS>/<country>/Android/<redirectPath>.html, so this is the page's CMS path.
			x.empty("style", "type", "redirectPath", "value", "news/" + n.id);
			x.empty("style", "type", "description", "value", n.description);
			x.close("component");
		}
		return x.close("container").close("containers").toString();
	}

	// ------------------------------------------------------------------ advance purchase fares

	/** The cheapest advance-purchase Economy fare per route from the country's airports. */
	private List<Object[]> lowFares(Country country) {
		ServerData.Family economy = data.family("1");
		Map<String, Object[]> best = new LinkedHashMap<String, Object[]>();
		for (Flight f : data.schedule.flights) {
			Airport from = data.airport(f.from);
			if (!from.country.equalsIgnoreCase(country.code))
				continue;
			Double base = f.fares.get(economy.index);
			if (base == null || base <= 0)
				continue;
			double fare = Math.round(base * ServerData.advanceFactor(30));
			String route = f.from + "-" + f.to;
			if (!best.containsKey(route) || (Double) best.get(route)[1] > fare)
				best.put(route, new Object[] { f, fare });
		}
		return new ArrayList<Object[]>(best.values());
	}

	/** GetAdvancePurchaseFareDetails(CountryId): fares for travel 30 to 90 days ahead, booked within a week. */
	private String advancePurchaseFares(Call c) {
		Xml x = Xml.soap().body().open("GetAdvancePurchaseFareDetailsResponse", "xmlns", "http://tempuri.org/")
				.open("GetAdvancePurchaseFareDetailsResult");
		Country country = null;
		try {
			country = data.countryById(Integer.parseInt(Xml.textOr(c.body, "CountryId").trim()));
		} catch (NumberFormatException e) {
			// stays null
		}
		List<Object[]> fares = country == null ? new ArrayList<Object[]>() : lowFares(country);
		if (fares.isEmpty()) {
			x.open("ServiceResponse").el("ErrorMessage", country == null ? "Unknown country"
					: "No advance purchase fares from " + country.name).close("ServiceResponse");
		} else {
			LocalDate today = LocalDate.now(HOME);
			x.open("AdvancePurchaseFares");
			int i = 0;
			for (Object[] o : fares) {
				Flight f = (Flight) o[0];
				Airport from = data.airport(f.from), to = data.airport(f.to);
				i++;
				x.open("AdvancePurchaseFare");
				x.el("AdvancePurchaseFaresID", i);
				x.el("BookByDate", today.plusDays(7).atStartOfDay().format(ServerData.ISO));
				x.el("Class", data.family("1").name);
				x.el("Currency", data.currency(f));
				x.el("DepartureCity", from.city).el("DepartureCode", from.code);
				x.el("DestinationCity", to.city).el("DestinationCode", to.code);
				x.el("FareRPH", f.number());
				x.el("FareRate", String.format(Locale.ROOT, "%.0f", (Double) o[1]));
				x.el("ReturnFlight", false);
				x.el("TravelValidityFromDate", today.plusDays(30).atStartOfDay().format(ServerData.ISO));
				x.el("TravelValidityToDate", today.plusDays(90).atStartOfDay().format(ServerData.ISO));
				x.el("TripType", "OneWay");
				x.close("AdvancePurchaseFare");
			}
			x.close("AdvancePurchaseFares");
		}
		return x.close("GetAdvancePurchaseFareDetailsResult").close("GetAdvancePurchaseFareDetailsResponse").endSoap();
	}

	// ------------------------------------------------------------------ CMS texts

	/** GetSelectedHelpText(Module, Field). */
	private String helpText(Call c) {
		String module = norm(Xml.text(c.body, "Module"));
		String field = norm(Xml.text(c.body, "Field"));
		String text = null;
		for (ServerData.HelpText h : data.cms.helpTexts) {
			boolean moduleFits = norm(h.module).length() == 0 || module.length() == 0 || norm(h.module).equals(module);
			for (String f : h.fields)
				if (moduleFits && norm(f).equals(field) && text == null)
					text = h.text;
		}
		Xml x = Xml.soap().body().open("GetSelectedHelpTextResponse", "xmlns", MW_NS).open("GetSelectedHelpTextResult");
		if (text == null)
			x.el("Status", "No help text for " + Xml.textOr(c.body, "Field")).el("MessageText", "");
		else
			x.el("Status", "Success").el("MessageText", text);
		return x.close("GetSelectedHelpTextResult").close("GetSelectedHelpTextResponse").endSoap();
	}

	/**
	 * getDownTime(Module, CountryCode): the current or next weekly maintenance window of the module
	 * for the country.
	 */
	private String downTime(Call c) {
		String module = norm(Xml.text(c.body, "Module"));
		String country = Xml.textOr(c.body, "CountryCode").trim();
		Xml x = Xml.soap().body().open("getDownTimeResponse", "xmlns", MW_NS).open("getDownTimeResult");
		if (module.length() == 0) {
			x.empty("Error", "ShortText", "Module is required");
		} else {
			ZonedDateTime now = ZonedDateTime.now(HOME);
			x.open("DownTimes");
			for (ServerData.DownTime d : data.cms.downTimes) {
				if (!norm(d.module).equals(module))
					continue;
				if (country.length() > 0 && !("," + d.countries + ",").contains("," + country.toUpperCase(Locale.ROOT) + ","))
					continue;
				LocalTime from = LocalTime.parse(d.from), to = LocalTime.parse(d.to);
				LocalDate day = now.toLocalDate().with(TemporalAdjusters.nextOrSame(DayOfWeek.of(d.weekday)));
				if (day.equals(now.toLocalDate()) && !now.toLocalTime().isBefore(to))
					day = day.plusWeeks(1);
				x.open("DownTimeDco").el("DownTimeId", d.id).el("Module", d.module)
						.el("FromDate", LocalDateTime.of(day, from).format(ServerData.ISO))
						.el("ToDate", LocalDateTime.of(day, to).format(ServerData.ISO)).el("Countries", d.countries)
						.el("Message", d.message).close("DownTimeDco");
			}
			x.close("DownTimes");
		}
		return x.close("getDownTimeResult").close("getDownTimeResponse").endSoap();
	}

	/**
	 * GetConditionalInfoMessage(Module): the module's advisories that are in force today, and for
	 * the flight-status modules a message for each cancelled or delayed flight of the next three
	 * days.
	 */
	private String conditionalInfo(Call c) {
		String module = norm(Xml.text(c.body, "Module"));
		LocalDate today = LocalDate.now(HOME);
		Xml x = Xml.soap().body().open("GetConditionalInfoMessageResponse", "xmlns", MW_NS)
				.open("GetConditionalInfoMessageResult");
		x.el("Status", module.length() == 0 ? "Module is required" : "Success");
		x.open("ConditionalMessages");
		for (ServerData.Advisory a : data.cms.advisories) {
			if (!norm(a.module).equals(module))
				continue;
			LocalDate start = today.plusDays(a.startOffsetDays), end = today.plusDays(a.endOffsetDays);
			if (today.isBefore(start) || today.isAfter(end))
				continue;
			conditionalMessage(x, "A" + a.id, a.countries, a.stopFlow, "", "", null, null, "", a.message, start, end);
		}
		if (module.startsWith("flightstatus")) {
			for (ServerData.Disruption d : data.schedule.disruptions) {
				if ("Diverted".equalsIgnoreCase(d.type))
					continue;
				for (Flight f : data.flightsNumbered(d.flight)) {
					for (int day = 0; day < 3; day++) {
						LocalDate date = today.plusDays(day);
						if (!ServerData.operates(f, date))
							continue;
						ServerData.Leg l = data.leg(f, date);
						String text = "Cancelled".equalsIgnoreCase(d.type)
								? f.flight + " " + l.from.code + "-" + l.to.code + " on " + date + " is cancelled."
								: f.flight + " " + l.from.code + "-" + l.to.code + " on " + date + " is expected to leave "
										+ d.minutes + " minutes late, at " + l.estDep.format(ServerData.HM) + ".";
						for (String journey : new String[] { "departure", "arrival" })
							conditionalMessage(x, "F" + f.number() + date + journey.charAt(0), l.from.country + ","
									+ l.to.country, false, l.from.code, l.to.code, l.estDep.toLocalDateTime(),
									l.estArr.toLocalDateTime(), journey, text, today, date);
					}
				}
			}
		}
		x.close("ConditionalMessages");
		return x.close("GetConditionalInfoMessageResult").close("GetConditionalInfoMessageResponse").endSoap();
	}

	private static void conditionalMessage(Xml x, String id, String countries, boolean stopFlow, String from, String to,
			LocalDateTime dep, LocalDateTime arr, String journey, String message, LocalDate start, LocalDate end) {
		x.open("ConditionalMessageDco");
		x.el("ConditionalMessageId", id).el("ConditionalMessageDetailsId", id);
		x.el("CountryList", countries).el("StopFlow", stopFlow);
		x.el("DepartureAirport", from).el("ArrivalAirport", to);
		x.el("DepartureDate", dep == null ? "" : dep.format(CMS_DATE));
		x.el("ArrivalDate", arr == null ? "" : arr.format(CMS_DATE));
		x.el("JourneyType", journey).el("Message", message);
		x.el("StartDate", start.atStartOfDay().format(ServerData.ISO)).el("EndDate", end.atStartOfDay().format(ServerData.ISO));
		x.close("ConditionalMessageDco");
	}

	/** getSettingsDetails: the app's settings; ObeSessionTimeout is also the booking token lifetime. */
	private String settings(Call c) {
		Xml x = Xml.soap().body().open("getSettingsDetailsResponse", "xmlns", MW_NS).open("getSettingsDetailsResult");
		x.el("Status", "Success").open("Settings");
		for (ServerData.Setting s : data.cms.settings)
			x.open("SettingsDco").el("EntityName", s.name).el("EntityValue", s.value).close("SettingsDco");
		x.close("Settings");
		return x.close("getSettingsDetailsResult").close("getSettingsDetailsResponse").endSoap();
	}

	/**
	 * GetBaggageAllowancesResponce(AirlineCode, Cabin, Classes, BaggageAllowance): the baggage rules
	 * for the carrier and allowance. The app sends the allowance with its zeros taken out, so the
	 * rules' allowances are compared the same way.
	 */
	private String baggageAllowance(Call c) {
		String airline = Xml.textOr(c.body, "AirlineCode").trim();
		String cabin = Xml.textOr(c.body, "Cabin").trim();
		String allowance = Xml.textOr(c.body, "BaggageAllowance").replace("0", "").trim();
		List<ServerData.Baggage> matches = new ArrayList<ServerData.Baggage>();
		for (ServerData.Baggage b : data.cms.baggage)
			if (b.airline.equalsIgnoreCase(airline) && b.allowance.replace("0", "").equalsIgnoreCase(allowance))
				matches.add(b);
		List<ServerData.Baggage> inCabin = new ArrayList<ServerData.Baggage>();
		for (ServerData.Baggage b : matches)
			if (b.cabin.equalsIgnoreCase(cabin))
				inCabin.add(b);
		if (!inCabin.isEmpty())
			matches = inCabin;
		Xml x = Xml.soap().body().open("GetBaggageAllowancesResponceResponse", "xmlns", MW_NS)
				.open("GetBaggageAllowancesResponceResult");
		if (matches.isEmpty())
			x.el("Message", "No baggage rules for " + airline + " " + allowance);
		for (ServerData.Baggage b : matches) {
			x.open("baggageallowance");
			x.el("Id", b.id).el("AirlineCode", b.airline).el("AirlineName", b.airlineName).el("Website", b.website);
			x.el("Cabin", b.cabin).el("Classes", b.classes).el("OriginCountry", b.origin)
					.el("DestinationCountry", b.destination);
			x.el("TravelBetween", "*".equals(b.origin) ? "All routes" : b.origin + " - " + b.destination);
			x.el("BaggageAllowance", b.allowance).el("BaggageAllowanceConditions", b.conditions);
			x.el("SecondBagFee", b.secondBagFee).el("SecondBagFeeCurrency", b.secondBagFeeCurrency);
			x.el("AdditionalBagFee", b.additionalBagFee).el("AdditionalBagFeeCurrency", b.additionalBagFeeCurrency);
			x.el("OversizeText", b.oversize).el("OverweightText", b.overweight);
			x.el("CabinBaggageAllowanceText", b.cabinText).el("CabinBaggageFee", b.cabinFee)
					.el("CabinBaggageFeeCurrency", b.cabinFeeCurrency);
			x.el("Description1", b.d1).el("Description2", b.d2).el("Description3", b.d3);
			x.el("Title1", b.t1).el("Title2", b.t2).el("Title3", b.t3);
			x.close("baggageallowance");
		}
		return x.close("GetBaggageAllowancesResponceResult").close("GetBaggageAllowancesResponceResponse").endSoap();
	}

	// ------------------------------------------------------------------ Samsung Wallet

	/**
	 * tickets (POST JSON, Basic authorisation): registers a boarding pass and returns its ticketId;
	 * the same serial gives the same ticket.
	 */
	private String samsungWalletTicket(Call c) {
		c.contentType = "application/json; charset=utf-8";
		JsonObject answer = new JsonObject();
		String auth = c.header("Authorization");
		String credentials = null;
		if (auth != null && auth.startsWith("Basic ")) {
			try {
				credentials = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
			} catch (IllegalArgumentException e) {
				credentials = null;
			}
		}
		if (credentials == null || credentials.indexOf(':') <= 0 || credentials.endsWith(":")) {
			c.status = 401;
			answer.addProperty("resultCode", "401");
			answer.addProperty("resultMessage", "Unauthorized");
			return answer.toString();
		}
		String serial, validUntil;
		try {
			JsonObject head = JsonParser.parseString(c.body).getAsJsonObject().getAsJsonObject("head");
			serial = head.get("serial").getAsString();
			validUntil = head.getAsJsonObject("validUntil").get("value").getAsString();
		} catch (RuntimeException e) {
			c.status = 400;
			answer.addProperty("resultCode", "400");
			answer.addProperty("resultMessage", "Malformed ticket: head.serial and head.validUntil are required");
			return answer.toString();
		}
		LocalDateTime until = null;
		for (String p : new String[] { "yyyy/MM/dd HH:mm", "yyyy/MM/dd hh:mm" }) {
			try {
				until = LocalDateTime.parse(validUntil.trim(), DateTimeFormatter.ofPattern(p, Locale.ENGLISH));
				break;
			} catch (RuntimeException e) {
				// try the next pattern
			}
		}
		// validUntil is written with a 12-hour clock and no AM/PM, so it may stand 12 hours early.
		if (until == null || until.plusHours(12).isBefore(LocalDateTime.now())) {
			c.status = 400;
			answer.addProperty("resultCode", "400");
			answer.addProperty("resultMessage", until == null ? "Invalid validUntil " + validUntil : "Ticket has expired");
			return answer.toString();
		}
		String id;
		synchronized (walletTickets) {
			id = walletTickets.get(serial);
			if (id == null) {
				id = "SW" + String.format(Locale.ROOT, "%08d", walletTickets.size() + 1) + AirlineServer.newCode(4);
				walletTickets.put(serial, id);
			}
		}
		answer.addProperty("ticketId", id);
		answer.addProperty("serial", serial);
		return answer.toString();
	}
}
