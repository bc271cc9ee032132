/*
 * Data and answers of the stand-in for the restaurant/dish server the app talks to (api.md), for
 * the tests and the start command. Seeded from seed.json; what the app sends (users, likes, dish
 * pictures, ratings, feedback, calls...) is kept in memory and served back.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Records are JSON objects in named lists (the seed's arrays). Keys starting with '_' never leave
 * the server; a value "@name" is the picture base/images/name.png.
 */
final class Store {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final int PAGE = 10;
    private static final Set<String> NEED_TABLE = Set.of("call/callWaiter", "call/callBill", "call/cancelCallWaiter",
            "call/cancelCallBill", "call/loyaltyCardStats", "call/vip", "restaurant/");
    private static final Set<String> NEED_USER = Set.of("user/userModify", "me/check", "me/deletePicture",
            "me/myDishes", "socialMenu/feedback", "socialDishDetail/upload");
    private static final Set<String> NEED_RESTAURANT = Set.of("restaurant/getById", "/feedback/add",
            "booking/bookTable", "booking/bookEvent", "me/restaurantFeedback", "menu/menu", "restaurantInfo/social",
            "restaurantAround/restaurantAroundImages", "restaurantAround/restaurantAroundId", "socialMenu/menu",
            "socialDishDetail/upload");

    private final StandInServer server;
    private final Map<String, List<JsonObject>> lists = new HashMap<>();
    private final Set<String> blocked = new HashSet<>();
    /** Table sessions by unique_id: code, restaurantId, tableNumber, token. */
    private final Map<String, JsonObject> sessions = new HashMap<>();
    /** Time of the last call not cancelled, by table code + "Waiter" or "Bill". */
    private final Map<String, Long> lastCalls = new HashMap<>();
    /** Uploaded files by picture name. */
    private final Map<String, byte[]> uploads = new HashMap<>();
    /** Loyalty card punches by unique_id/card id: count, first, expire, last. */
    private final Map<String, JsonObject> punches = new HashMap<>();
    /** While set, the dish feeds and community menus are empty, as on a server where no one has posted yet. */
    private boolean noDishes;
    private int nextId = 1000;

    Store(JsonObject seed, StandInServer server) {
        this.server = server;
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getValue().isJsonArray()) {
                for (JsonElement x : e.getValue().getAsJsonArray()) {
                    list(e.getKey()).add(x.getAsJsonObject());
                }
            }
        }
        JsonObject defaults = seed.getAsJsonObject("restaurantDefaults");
        for (JsonObject rest : list("restaurants")) {
            defaults.entrySet().forEach(e -> {
                if (!rest.has(e.getKey())) {
                    rest.add(e.getKey(), e.getValue());
                }
            });
        }
    }

    synchronized void noDishes(boolean on) {
        noDishes = on;
    }

    synchronized void blockPhone(String uniqueId) {
        blocked.add(uniqueId);
    }

    synchronized List<JsonObject> kept(String name) {
        return new ArrayList<>(list(name));
    }

    synchronized byte[] uploaded(String name) {
        return uploads.get(name);
    }

    /** One request: service is the path under /cometserver/ ("" for the root, whose action is type/action). */
    /** A message from the restaurant's staff to a table; a cancel also frees the call, forceLogout the phones. */
    synchronized JsonObject staffPush(String code, String msg, JsonElement data) {
        if (table(code) == null || msg.isEmpty()) {
            return error(msg.isEmpty() ? "field_empty" : "wrong_code");
        }
        if (msg.startsWith("cancelCall")) {
            lastCalls.remove(code + (msg.startsWith("cancelCallBill") ? "Bill" : "Waiter"));
        }
        if (msg.equals("forceLogout")) {
            sessions.values().removeIf(s -> s(s, "code").equals(code));
        }
        server.push(code, msg, data);
        return ok(null);
    }

    synchronized JsonObject handle(String service, String action, StandInServer.Req r) {
        String key = service + "/" + action;
        String u = r.get("unique_id");
        JsonObject me = u.isEmpty() ? null : find("users", "uniqueId", u);
        JsonObject session = sessions.get(u);
        JsonObject rest = find("restaurants", "id", r.num("restaurant_id"));
        if (session == null && NEED_TABLE.contains(key)) {
            return error("invalid_token");
        } else if (me == null && NEED_USER.contains(key)) {
            return error("unknown_user");
        } else if (rest == null && NEED_RESTAURANT.contains(key)) {
            return error("unknown_restaurant");
        }
        return switch (key) {
            // table side
            case "login/loginByCode", "login/loginByQRCode" -> login(r.get("code"), u);
            case "login/logout" -> {
                sessions.remove(u);
                server.endStreams(u);
                yield ok(null);
            }
            case "call/callWaiter", "call/callBill", "call/cancelCallWaiter", "call/cancelCallBill" -> call(action, session, r);
            case "call/loyaltyCardStats" -> keep("loyaltyPunches", r, punch(session, u));
            case "call/validateGift" -> validateGift(r, u, session);
            case "call/vip" -> keep("vips", r, ok(new JsonArray()));
            case "call/clickMenu", "menu/clickDish" -> keep("clicks", r, ok(null));
            case "booking/bookTable", "booking/bookEvent" -> r.get("name").isEmpty() || r.get("phone").isEmpty()
                    ? error("missing_field") : ok(null);
            case "/feedback/add" -> find("feedbackSettings", "id", r.num("feedback_restaurant_id")) == null
                    ? error("unknown_feedback") : keep("feedbackAnswers", r, ok(new JsonArray()));
            case "/feedbackRestaurant/liste", "/feedbackRestaurant/" -> {
                int id = rest != null ? n(rest, "id") : session != null ? n(session, "restaurantId") : 0;
                yield ok(outAll(filter("feedbackSettings", f -> id == 0 || n(f, "_restaurantId") == id)));
            }
            case "restaurant/" -> {
                JsonObject current = restaurantJson(restaurant(session), u);
                current.addProperty("tableNumber", s(session, "tableNumber"));
                yield ok(current);
            }
            case "restaurant/getById" ->
                    ok(obj("name", s(rest, "name"), "address", s(rest, "address"), "pictureUrl", img(s(rest, "picture"))));

            // users
            case "user/userCreate" -> ok(appUser(newUser()));
            case "user/userModify" -> modify(me, r, u);
            case "user/userSignUp" -> signUp(r, me);
            case "user/userLogIn" -> {
                JsonObject user = byMail(r.get("mail").trim());
                yield user == null || !s(user, "password").equals(r.get("password"))
                        ? error("wrong_credentials") : ok(socialUser(user));
            }
            case "user/signInFacebook" -> signIn("facebook", r.get("token"), me);
            case "user/signInGooglePlus" -> signIn("google", r.get("token"), me);
            case "me/check" -> ok(socialUser(me));
            case "me/deletePicture" -> {
                me.remove("pictureUrl");
                yield ok(JsonNull.INSTANCE);
            }
            case "me/getPushsHistory" -> {
                JsonArray pushes = new JsonArray();
                for (JsonObject p : newestFirst(list("pushes"), "date")) {
                    JsonObject pr = restaurant(p);
                    pushes.add(obj("subject", s(p, "subject"), "content", s(p, "content"), "date", s(p, "date"),
                            "restaurantId", n(p, "restaurantId"), "restaurantName", pr == null ? null : s(pr, "name"),
                            "restaurantAddress", pr == null ? null : s(pr, "address"),
                            "restaurantPicture", pr == null ? null : img(s(pr, "picture"))));
                }
                yield ok(pushes);
            }
            case "me/restaurantFeedback" -> rateRestaurant(rest, r, u);

            // menus
            case "menu/menu" -> {
                int id = n(rest, "id");
                yield ok(obj("dishs", menuDishes(filter("menuDishes", d -> n(d, "restaurantId") == id), u),
                        "categories", outAll(filter("menuCategories", c -> n(c, "_restaurantId") == id)),
                        "menus", outAll(filter("menus", m -> n(m, "_restaurantId") == id))));
            }
            case "menu/topDishes" -> {
                List<JsonObject> in = restaurantsIn(r.get("country_code"), r.get("city"));
                List<JsonObject> dishes = filter("menuDishes", d -> in.contains(restaurant(d)));
                dishes.sort(Comparator.comparingInt(d -> -loves(d)));
                yield ok(menuDishes(dishes.subList(0, Math.min(PAGE, dishes.size())), u));
            }
            case "menu/loveMenuDish" -> {
                JsonObject dish = find("menuDishes", "id", r.num("dish_id"));
                if (dish != null && !lovedBy(u).contains(dish)) {
                    list("menuLoves").add(obj("uniqueId", u, "dishId", n(dish, "id")));
                }
                yield dish == null ? error("unknown_dish") : ok(null);
            }
            case "menu/deleteLoveMenuDish", "menu/deleteAllLoveMenuDish" -> {
                list("menuLoves").removeIf(l -> s(l, "uniqueId").equals(u)
                        && (action.startsWith("deleteAll") || n(l, "dishId") == r.num("dish_id")));
                yield ok(null);
            }
            case "menu/menuDishLove" -> {
                JsonObject restaurants = new JsonObject();
                for (JsonObject d : lovedBy(u)) {
                    JsonObject menu = find("menus", "_restaurantId", n(d, "restaurantId"));
                    restaurants.add(s(d, "restaurantId"), obj("name", s(restaurant(d), "name"),
                            "textColorWhite", menu != null && menu.get("categoryTextColorWhite").getAsBoolean()));
                }
                yield ok(obj("dishes", menuDishes(lovedBy(u), u), "restaurants", restaurants));
            }

            // gifts, restaurants, tags, places
            case "giftAround/giftAround" -> ok(giftLists(restaurantsIn(r.get("country_code"), r.get("city")), r));
            case "giftAround/giftAroundLocation" -> ok(giftLists(list("restaurants"), r));
            case "giftAround/giftAroundRestaurant" -> ok(giftLists(rest == null ? list("restaurants") : List.of(rest), r));
            case "giftAround/giftAroundCityId" ->
                    ok(giftLists(filter("restaurants", x -> n(x, "_cityId") == r.num("city_id")), r));
            case "giftAround/giftAroundRegionId" ->
                    ok(giftLists(filter("restaurants", x -> n(city(x), "regionId") == r.num("region_id")), r));
            case "giftAround/giftAroundCountry", "giftAround/giftAroundCity" -> {
                JsonArray names = new JsonArray();
                for (JsonObject g : list("gifts")) {
                    String country = countryCode(restaurant(g));
                    JsonPrimitive name = new JsonPrimitive(action.endsWith("Country") ? country : s(restaurant(g), "city"));
                    if (!names.contains(name) && (action.endsWith("Country") || country.equalsIgnoreCase(r.get("country_code")))) {
                        names.add(name);
                    }
                }
                yield ok(names);
            }
            case "restaurantAround/restaurantAroundImages" -> ok(out(rest.get("_images")));
            case "restaurantAround/restaurantAroundLocation" -> ok(around(list("restaurants"), r, u));
            case "restaurantAround/restaurantAroundCountryCity" ->
                    ok(around(restaurantsIn(r.get("country_code"), r.get("city")), r, u));
            case "restaurantAround/restaurantAll" -> ok(around(list("restaurants"), new StandInServer.Req(), u));
            case "restaurantAround/restaurantAroundId" -> ok(restaurantJson(rest, u));
            case "restaurantAround/menuDictionaries" -> ok(outAll(list("dictionary")));
            case "restaurantAround/menuDictionary" -> {
                JsonObject word = find("dictionary", "id", r.num("menu_dictionary_id"));
                yield word == null ? error("unknown_word") : ok(out(word));
            }
            case "tag/tagsAll" -> ok(outAll(list("tagCategories")));
            case "tag/tagsRestaurant" -> {
                List<JsonObject> tags = new ArrayList<>();
                list("tagCategories").forEach(c -> c.getAsJsonArray("tags").forEach(t -> tags.add(t.getAsJsonObject())));
                yield ok(outAll(tags.stream().filter(t -> rest != null
                        && rest.getAsJsonArray("_tags").contains(t.get("id"))).collect(Collectors.toList())));
            }
            case "location/getByCountry" -> {
                JsonObject country = find("countries", "code", r.get("country_code").toUpperCase(Locale.ROOT));
                List<JsonObject> regions = filter("regions", x -> country != null && n(x, "countryId") == n(country, "id"));
                yield ok(obj("cities", outAll(filter("cities", c -> regions.contains(find("regions", "id",
                        n(c, "regionId"))))), "regions", outAll(regions)));
            }

            // social dishes
            case "restaurantInfo/social" -> {
                JsonArray users = new JsonArray();
                JsonArray dishes = new JsonArray();
                for (JsonObject p : newestFirst(filter("pictures", p -> shown(p)
                        && n(dishOf(p), "restaurantId") == n(rest, "id")), "date")) {
                    dishes.add(img(s(p, "pictureUrl")));
                    JsonPrimitive face = new JsonPrimitive(img(s(owner(p), "pictureUrl")));
                    if (!face.getAsString().isEmpty() && !users.contains(face)) {
                        users.add(face);
                    }
                }
                yield ok(obj("urlUsers", users, "urlDishes", dishes, "socialMenuDishNum", socialDishes(n(rest, "id")).size()));
            }
            case "socialMenu/autosuggest" -> {
                JsonArray names = new JsonArray();
                for (JsonObject d : list("socialDishes")) {
                    if ((rest == null || n(d, "restaurantId") == n(rest, "id"))
                            && s(d, "name").toLowerCase(Locale.ROOT).contains(r.get("query").toLowerCase(Locale.ROOT))) {
                        names.add(obj("name", s(d, "name")));
                    }
                }
                yield ok(names);
            }
            case "socialMenu/menu" -> {
                List<JsonObject> dishes = socialDishes(n(rest, "id"));
                JsonArray shown = new JsonArray();
                dishes.forEach(d -> shown.add(socialDish(d)));
                yield ok(obj("name", s(rest, "name"), "restaurant", restaurantJson(rest, u),
                        "categories", categories(c -> dishes.stream().anyMatch(d -> n(d, "categoryId") == n(c, "id"))),
                        "dishes", shown));
            }
            case "socialMenu/categories" -> ok(categories(c -> true));
            case "socialMenu/feedback" -> rateDish(r, u);
            case "socialMenu/report" -> find("pictures", "id", r.num("social_dish_detail_id")) == null
                    ? error("unknown_picture") : ok(null);
            case "socialMenu/getBestUsers" -> {
                List<JsonObject> best = filter("users", x -> x.has("mail"));
                best.sort(Comparator.comparingInt(x -> -points(s(x, "uniqueId"))));
                JsonArray a = new JsonArray();
                best.stream().limit(20).forEach(x -> a.add(socialUser(x)));
                yield ok(a);
            }
            case "socialDishDetail/info" -> {
                JsonObject dish = find("socialDishes", "id", r.num("social_dish_id"));
                yield dish == null ? error("unknown_dish") : ok(info(dish, u));
            }
            case "socialDishDetail/upload" -> upload(r, u, rest);
            case "socialDishDetail/like", "socialDishDetail/unlike", "socialDishDetail/likeUsers" -> like(action, r, u);
            case "socialDishDetail/edit", "me/myDish", "me/deleteDish" -> myPicture(action, r, u);
            case "me/myDishes" -> {
                JsonArray dishes = new JsonArray();
                picturesOf(u).forEach(p -> dishes.add(myDish(p, null, true)));
                filter("ratings", x -> s(x, "uniqueId").equals(u)).forEach(x -> dishes.add(myDish(null, x, true)));
                yield ok(obj("lastLikeDishes", likedBy(u).size(), "dishes", dishes));
            }
            case "me/likeDishes" -> {
                JsonArray dishes = new JsonArray();
                likedBy(u).forEach(p -> dishes.add(myDish(p, null, false)));
                yield ok(dishes);
            }
            case "dish/last", "dish/previous", "feed/last", "feed/previous" -> ok(feed(service.equals("feed"),
                    r.get("social_dish_name"), action.equals("previous") ? r.get("date") : "", u));
            case "upload/" -> {
                if (r.file == null || rest == null) {
                    yield obj("success", false, "msg", r.file == null ? "no_file" : "unknown_restaurant");
                }
                uploads.put("selfie" + (++nextId), r.file);
                yield keep("selfieUploads", r, ok(null));
            }
            default -> error("unknown_action");
        };
    }

    private JsonObject login(String code, String u) {
        JsonObject table = table(code);
        if (blocked.contains(u) || table == null) {
            return error(table == null ? "wrong_code" : "error_phone_block");
        }
        JsonObject s = session(u, table);
        return ok(obj("token", s(s, "token"), "backgroundConnectionUrl", img(s(restaurant(s), "backgroundConnectionUrl")),
                "restaurantId", n(s, "restaurantId"), "tableNumber", s(s, "tableNumber")));
    }

    // ---------------------------------------------------------------- table side

    /** The table of a code: the restaurant code (4 characters), then one of its table numbers. */
    private JsonObject table(String code) {
        JsonObject rest = code.length() > 4 ? find("restaurants", "code", code.substring(0, 4)) : null;
        if (rest == null || !rest.getAsJsonArray("_tables").contains(new JsonPrimitive(code.substring(4)))) {
            return null;
        }
        return obj("code", code, "restaurantId", n(rest, "id"), "tableNumber", code.substring(4));
    }

    private JsonObject session(String u, JsonObject table) {
        JsonObject s = sessions.get(u);
        if (s == null || !s(s, "code").equals(s(table, "code"))) {
            s = table.deepCopy();
            s.addProperty("token", UUID.randomUUID().toString());
            sessions.put(u, s);
        }
        return s;
    }

    /** What a table's stream sends first: the phone's token, then the restaurant's whole set. */
    synchronized List<String> loginLines(String action, StandInServer.Req r) {
        List<String> lines = new ArrayList<>();
        String u = r.get("unique_id");
        JsonObject table = table(r.get("code"));
        if (table == null) {
            lines.add(obj("success", false, "msg", action, "error", "invalid_token").toString());
            return lines;
        }
        JsonObject s = session(u, table);
        JsonObject rest = restaurant(s);
        int id = n(rest, "id");
        JsonObject restaurant = restaurantJson(rest, u);
        restaurant.addProperty("tableNumber", s(s, "tableNumber"));
        JsonArray restaurants = new JsonArray();
        restaurants.add(restaurant);
        JsonArray gifts = new JsonArray();
        filter("tableGifts", g -> n(g, "restaurantId") == id).forEach(g -> gifts.add(giftJson(g, u)));
        JsonObject vip = find("vipSettings", "restaurantId", id);
        JsonObject card = find("loyaltyCards", "_restaurantId", id);
        JsonObject selfi = find("selfies", "restaurantId", id);
        Object[] set = {action, obj("token", s(s, "token"), "validation", n(rest, "validation")),
                "restaurant", restaurants,
                "menuCategory", outAll(filter("menuCategories", c -> n(c, "_restaurantId") == id)),
                "menuDish", menuDishes(filter("menuDishes", d -> n(d, "restaurantId") == id), u),
                "menu", outAll(filter("menus", m -> n(m, "_restaurantId") == id)),
                "pub", outAll(filter("pubs", p -> n(p, "restaurantId") == id)),
                "feedbackRestaurant", outAll(filter("feedbackSettings", f -> n(f, "_restaurantId") == id)),
                "vipSetting", vip == null ? null : out(vip),
                "loyaltyCard", card == null ? null : cardJson(card, u),
                "selfi", selfi == null ? null : out(selfi),
                "gift", gifts};
        for (int i = 0; i < set.length; i += 2) {
            if (set[i + 1] != null) {
                lines.add(obj("success", true, "msg", set[i], "data", set[i + 1]).toString());
            }
        }
        for (String type : new String[] {"Waiter", "Bill"}) {
            long left = lockLeft(s(s, "code"), type, rest);
            if (left > 0) {
                lines.add(obj("success", true, "msg", "call" + type, "data", (left + 999) / 1000).toString());
            }
        }
        return lines;
    }

    /** Milliseconds before the table may call again. */
    private long lockLeft(String code, String type, JsonObject rest) {
        Long last = lastCalls.get(code + type);
        return last == null ? 0 : last + n(rest, "call" + type + "TimeBeforeElapsed") * 1000L - System.currentTimeMillis();
    }

    private JsonObject call(String action, JsonObject session, StandInServer.Req r) {
        String code = s(session, "code");
        String type = action.endsWith("Bill") ? "Bill" : "Waiter";
        JsonObject rest = restaurant(session);
        if (action.startsWith("cancel")) {
            lastCalls.remove(code + type);
            server.push(code, action, null);
            return ok(null);
        }
        int radius = n(rest, "locationDistance");
        if (radius > 0 && distance(rest, r.dbl("latitude"), r.dbl("longitude")) > radius) {
            return error("error_location");
        }
        long left = lockLeft(code, type, rest);
        if (left > 0) {
            JsonObject e = error("call_time_not_elpased_error");
            e.add("data", obj("nextCall", Math.ceil(left / 1000.0)));
            return e;
        }
        lastCalls.put(code + type, System.currentTimeMillis());
        JsonObject call = obj("id", ++nextId, "call_type", action, "restaurant_id", n(rest, "id"),
                "table_number", s(session, "tableNumber"), "restaurantId", n(rest, "id"),
                "tableNumber", s(session, "tableNumber"));
        server.push(code, action, new JsonPrimitive(n(rest, "call" + type + "TimeBeforeElapsed")));
        return ok(call);
    }

    /** A punch of the table restaurant's loyalty card; a full card starts again. */
    private JsonObject punch(JsonObject session, String u) {
        JsonObject card = find("loyaltyCards", "_restaurantId", n(session, "restaurantId"));
        if (card == null) {
            return error("no_loyalty_card");
        }
        JsonObject p = punches.computeIfAbsent(u + "/" + n(card, "id"), k -> obj("count", 0));
        int max = n(card, "numberOfPunctures");
        p.addProperty("count", max > 0 && n(p, "count") >= max ? 1 : n(p, "count") + 1);
        if (n(p, "count") == 1) {
            p.addProperty("first", now());
            p.addProperty("expire", LocalDateTime.now().plusDays(n(card, "numberOfDaysUntilExpired")).format(DATE));
        }
        p.addProperty("last", now());
        return ok(cardJson(card, u));
    }

    private JsonObject cardJson(JsonObject card, String u) {
        JsonObject j = (JsonObject) out(card);
        JsonObject p = punches.get(u + "/" + n(card, "id"));
        if (p != null) {
            put(j, "cardAlreadyPunctured", n(p, "count"));
            put(j, "firstPuncturDate", s(p, "first"));
            put(j, "expireDate", s(p, "expire"));
            put(j, "lastPuncturDate", s(p, "last"));
        }
        return j;
    }

    private JsonObject validateGift(StandInServer.Req r, String u, JsonObject session) {
        String code = r.get("gift_code").trim();
        JsonObject gift = find("tableGifts", "id", r.num("gift_id"));
        String problem = code.isEmpty() ? "field_empty" : gift == null ? "unknown_gift"
                : !s(gift, "code").equalsIgnoreCase(code) ? "invalid_gift_code" : used(gift, u) ? "gift_already_used" : null;
        if (problem != null) {
            return error(problem);
        }
        list("usedGifts").add(obj("uniqueId", u, "giftId", n(gift, "id")));
        if (session != null) {
            server.push(s(session, "code"), "validateGift", giftJson(gift, u));
        }
        return ok(null);
    }

    private boolean used(JsonObject gift, String u) {
        return !filter("usedGifts", x -> s(x, "uniqueId").equals(u) && n(x, "giftId") == n(gift, "id")).isEmpty();
    }

    private JsonObject giftJson(JsonObject gift, String u) {
        JsonObject j = (JsonObject) out(gift);
        j.addProperty("alreadyUsed", used(gift, u));
        return j;
    }

    // ---------------------------------------------------------------- restaurants and menus

    private JsonObject restaurant(JsonObject withRestaurantId) {
        return find("restaurants", "id", n(withRestaurantId, "restaurantId"));
    }

    /** A restaurant as the app reads it: the seed with its defaults, the averages and this user's marks. */
    private JsonObject restaurantJson(JsonObject rest, String u) {
        JsonObject j = (JsonObject) out(rest);
        double[] avg = averages(n(rest, "id"));
        JsonObject mine = first(filter("restaurantFeedbacks", f -> n(f, "restaurantId") == n(rest, "id")
                && s(f, "uniqueId").equals(u)));
        for (int i = 0; i < 3; i++) {
            j.addProperty("feedback" + i, avg[i]);
            j.addProperty("appUserFeedback" + i, mine == null ? 0 : mine.getAsJsonArray("marks").get(i).getAsInt());
        }
        j.addProperty("countGifts", filter("gifts", g -> n(g, "restaurantId") == n(rest, "id")).size());
        j.addProperty("imageNumber", rest.getAsJsonArray("_images").size());
        return j;
    }

    private double[] averages(int restaurantId) {
        double[] sum = new double[3];
        List<JsonObject> all = filter("restaurantFeedbacks", f -> n(f, "restaurantId") == restaurantId);
        for (JsonObject f : all) {
            for (int i = 0; i < 3; i++) {
                sum[i] += f.getAsJsonArray("marks").get(i).getAsDouble();
            }
        }
        for (int i = 0; i < 3 && !all.isEmpty(); i++) {
            sum[i] = Math.round(sum[i] * 10 / all.size()) / 10.0;
        }
        return sum;
    }

    private JsonObject rateRestaurant(JsonObject rest, StandInServer.Req r, String u) {
        JsonArray marks = new JsonArray();
        for (int i = 0; i < 3; i++) {
            int mark = r.num("feedback_" + i);
            if (mark < 1 || mark > 5) {
                return error("parameter_format_invalid");
            }
            marks.add(mark);
        }
        list("restaurantFeedbacks").removeIf(f -> n(f, "restaurantId") == n(rest, "id") && s(f, "uniqueId").equals(u));
        list("restaurantFeedbacks").add(obj("restaurantId", n(rest, "id"), "uniqueId", u, "marks", marks));
        double[] avg = averages(n(rest, "id"));
        return ok(obj("feedback0", avg[0], "feedback1", avg[1], "feedback2", avg[2]));
    }

    private JsonObject city(JsonObject rest) {
        JsonObject c = find("cities", "id", n(rest, "_cityId"));
        return c == null ? new JsonObject() : c;
    }

    private String countryCode(JsonObject rest) {
        JsonObject region = find("regions", "id", n(city(rest), "regionId"));
        JsonObject country = region == null ? null : find("countries", "id", n(region, "countryId"));
        return country == null ? "" : s(country, "code");
    }

    /** The restaurants of a country (ISO code) and city name; an empty value matches all. */
    private List<JsonObject> restaurantsIn(String country, String cityName) {
        return filter("restaurants", x -> (country.isEmpty() || countryCode(x).equalsIgnoreCase(country))
                && (cityName.isEmpty() || s(x, "city").equalsIgnoreCase(cityName)));
    }

    /** Meters between a restaurant and a position. */
    private static double distance(JsonObject rest, double lat, double lng) {
        double at = rest.get("latitude").getAsDouble();
        double a = Math.pow(Math.sin(Math.toRadians(lat - at) / 2), 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(at)) * Math.pow(Math.sin(Math.toRadians(lng - rest.get("longitude").getAsDouble()) / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Sorted nearest first when the request has a position. */
    private List<JsonObject> byDistance(List<JsonObject> restaurants, StandInServer.Req r) {
        List<JsonObject> sorted = new ArrayList<>(restaurants);
        double lat = r.dbl("current_latitude");
        double lng = r.dbl("current_longitude");
        if (lat != 0 || lng != 0) {
            sorted.sort(Comparator.comparingDouble(x -> distance(x, lat, lng)));
        }
        return sorted;
    }

    /** Restaurants with every tag asked for, nearest first. */
    private JsonArray around(List<JsonObject> restaurants, StandInServer.Req r, String u) {
        JsonArray a = new JsonArray();
        for (JsonObject x : byDistance(restaurants, r)) {
            if (r.all("tags").stream().allMatch(t -> x.getAsJsonArray("_tags").contains(new JsonPrimitive(Integer.valueOf(t))))) {
                a.add(restaurantJson(x, u));
            }
        }
        return a;
    }

    private int loves(JsonObject dish) {
        return filter("menuLoves", l -> n(l, "dishId") == n(dish, "id")).size();
    }

    private List<JsonObject> lovedBy(String u) {
        return filter("menuDishes", d -> list("menuLoves").stream()
                .anyMatch(l -> s(l, "uniqueId").equals(u) && n(l, "dishId") == n(d, "id")));
    }

    private JsonArray menuDishes(List<JsonObject> dishes, String u) {
        JsonArray a = new JsonArray();
        for (JsonObject d : dishes) {
            JsonObject j = (JsonObject) out(d);
            JsonObject rest = restaurant(d);
            JsonObject menu = find("menus", "_restaurantId", n(rest, "id"));
            j.addProperty("love", loves(d));
            j.addProperty("loveMe", lovedBy(u).contains(d));
            j.addProperty("restaurantName", s(rest, "name"));
            j.addProperty("restaurantPicture", img(s(rest, "picture")));
            j.addProperty("address", s(rest, "address"));
            j.addProperty("city", s(rest, "city"));
            j.addProperty("categoryBackgroundUrl", menu == null ? "" : img(s(menu, "categoryBackgroundUrl")));
            j.addProperty("categoryTextColorWhite", menu != null && menu.get("categoryTextColorWhite").getAsBoolean());
            a.add(j);
        }
        return a;
    }

    /** Five lists of gifts, by type: 0 fun, 1 birthday, 2 money, 3 students, 4 anniversary. */
    private JsonArray giftLists(List<JsonObject> restaurants, StandInServer.Req r) {
        JsonArray lists = new JsonArray();
        for (int i = 0; i < 5; i++) {
            lists.add(new JsonArray());
        }
        for (JsonObject rest : byDistance(restaurants, r)) {
            JsonObject rj = restaurantJson(rest, r.get("unique_id"));
            for (JsonObject g : filter("gifts", g -> n(g, "restaurantId") == n(rest, "id"))) {
                JsonObject j = obj("id", n(g, "id"), "restaurantId", n(rest, "id"), "title", s(g, "title"),
                        "description", s(g, "description"), "imageUrl", img(s(g, "image")), "isMoneyGift", n(g, "type") == 2,
                        "restaurantBtnBookTable", rj.get("btnBookTable"), "restaurantBtnBookEvent", rj.get("btnBookEvent"),
                        "openHours", rj.get("openHours"), "restaurantNumOfGifts", rj.get("countGifts"),
                        "restaurantName", rj.get("name"), "restaurantAddress", rj.get("address"),
                        "restaurantCity", rj.get("city"), "restaurantLatitude", rj.get("latitude"),
                        "restaurantLongitude", rj.get("longitude"), "restaurantLogoUrl", rj.get("picture"),
                        "restaurantWebSiteUrl", rj.get("webAddress"), "restaurantFacebookUrl", rj.get("facebookAddress"),
                        "restaurantPhone", rj.get("phone"), "restaurantOpenHours", rj.get("openHours"), "code", s(g, "code"));
                for (String key : rj.keySet()) {
                    if (key.startsWith("openHour") && !key.equals("openHours") || key.startsWith("media1")
                            || key.startsWith("media2") || key.equals("menuBackgroundUrl")) {
                        j.add(key, rj.get(key));
                    }
                }
                lists.get(n(g, "type")).getAsJsonArray().add(j);
            }
        }
        return lists;
    }

    // ---------------------------------------------------------------- users

    private JsonObject newUser() {
        JsonObject user = obj("id", ++nextId, "uniqueId", UUID.randomUUID().toString(), "pushFrequency", 1,
                "phoneType", "android");
        list("users").add(user);
        return user;
    }

    private JsonObject byMail(String mail) {
        return first(filter("users", x -> s(x, "mail").equalsIgnoreCase(mail)));
    }

    /** The profile fields the request carries (query or form). */
    private JsonObject modify(JsonObject me, StandInServer.Req r, String u) {
        String[][] keys = {{"name", "name"}, {"city", "city"}, {"push_id", "firebaseToken"},
                {"push_frequency", "pushFrequency"}, {"birthday", "birthday"}, {"wedding", "wedding"}};
        for (String[] k : keys) {
            if (r.has(k[0])) {
                set(me, k[1], r.get(k[0]));
            }
        }
        return ok(u);
    }

    private JsonObject signUp(StandInServer.Req r, JsonObject me) {
        String mail = r.get("mail").trim();
        if (!mail.contains("@") || r.get("password").isEmpty() || byMail(mail) != null) {
            return error(byMail(mail) != null ? "mail_already_exists" : "parameter_format_invalid");
        }
        JsonObject user = me == null || me.has("mail") ? newUser() : me;
        for (String key : new String[] {"mail", "password", "name", "birthday"}) {
            set(user, key, r.get(key));
        }
        return ok(socialUser(user));
    }

    /** A Facebook or Google token is a user: the one it signed in before, else this phone's user. */
    private JsonObject signIn(String service, String token, JsonObject me) {
        if (token.isEmpty()) {
            return error("invalid_token");
        }
        JsonObject user = find("users", service + "Token", token);
        if (user == null) {
            user = me == null || me.has("mail") ? newUser() : me;
            user.addProperty(service + "Token", token);
            user.addProperty("mail", service + "-" + n(user, "id") + "@example.com");
            if (!user.has("name")) {
                user.addProperty("name", service.equals("facebook") ? "Facebook user" : "Google user");
            }
        }
        return ok(socialUser(user));
    }

    private JsonObject socialUser(JsonObject x) {
        String u = s(x, "uniqueId");
        return obj("id", n(x, "id"), "appUserId", s(x, "id"), "uniqueId", u, "phoneType", opt(x, "phoneType"),
                "mail", opt(x, "mail"), "birthday", opt(x, "birthday"), "nbPictures", picturesOf(u).size(),
                "pushFrequency", n(x, "pushFrequency"), "points", points(u), "pictureUrl", imgOpt(x),
                "name", opt(x, "name"));
    }

    private JsonObject appUser(JsonObject x) {
        JsonObject j = socialUser(x);
        put(j, "city", opt(x, "city"));
        put(j, "wedding", opt(x, "wedding"));
        put(j, "firebaseToken", opt(x, "firebaseToken"));
        return j;
    }

    /** 10 a picture, 5 a rating, 1 a like received. */
    private int points(String u) {
        int likes = picturesOf(u).stream().mapToInt(p -> p.getAsJsonArray("likes").size()).sum();
        return 10 * picturesOf(u).size() + 5 * filter("ratings", x -> s(x, "uniqueId").equals(u)).size() + likes;
    }

    // ---------------------------------------------------------------- social dishes

    private List<JsonObject> picturesOf(String u) {
        return filter("pictures", p -> s(p, "uniqueId").equals(u));
    }

    private List<JsonObject> likedBy(String u) {
        return filter("pictures", p -> p.getAsJsonArray("likes").contains(new JsonPrimitive(u)));
    }

    /** Public: neither rejected nor waiting for its poster's rating (My dishes lists those). */
    private static boolean shown(JsonObject pic) {
        return !s(pic, "status").equals("Rejected") && !s(pic, "status").equals("WaitForFeedback");
    }

    private JsonObject dishOf(JsonObject pic) {
        return find("socialDishes", "id", n(pic, "socialDishId"));
    }

    private JsonObject owner(JsonObject withUniqueId) {
        JsonObject x = find("users", "uniqueId", s(withUniqueId, "uniqueId"));
        return x == null ? new JsonObject() : x;
    }

    private JsonObject ratingOf(JsonObject pic) {
        return first(filter("ratings", x -> n(x, "detailId") == n(pic, "id")));
    }

    private List<JsonObject> picsOf(JsonObject dish) {
        return newestFirst(filter("pictures", p -> shown(p) && n(p, "socialDishId") == n(dish, "id")), "date");
    }

    /** The social dishes of a restaurant that have a picture to show. */
    private List<JsonObject> socialDishes(int restaurantId) {
        return filter("socialDishes", d -> !noDishes && n(d, "restaurantId") == restaurantId && !picsOf(d).isEmpty());
    }

    private JsonObject dishNamed(int restaurantId, String name, int categoryId) {
        JsonObject dish = first(filter("socialDishes", d -> n(d, "restaurantId") == restaurantId
                && s(d, "name").equalsIgnoreCase(name)));
        if (dish == null) {
            dish = obj("id", ++nextId, "restaurantId", restaurantId, "name", name, "categoryId", categoryId);
            list("socialDishes").add(dish);
        }
        return dish;
    }

    private JsonArray categories(Predicate<JsonObject> which) {
        JsonArray a = new JsonArray();
        for (JsonObject c : filter("socialCategories", which)) {
            JsonObject j = (JsonObject) out(c);
            j.addProperty("name", s(c, "categoryName"));
            a.add(j);
        }
        return a;
    }

    private JsonObject socialDish(JsonObject dish) {
        JsonArray urls = new JsonArray();
        int likes = 0;
        for (JsonObject p : picsOf(dish)) {
            urls.add(img(s(p, "pictureUrl")));
            likes += p.getAsJsonArray("likes").size();
        }
        List<JsonObject> ratings = filter("ratings", x -> n(x, "socialDishId") == n(dish, "id"));
        String average = ratings.isEmpty() ? null : String.format(Locale.US, "%.1f",
                ratings.stream().mapToInt(x -> n(x, "rating")).average().getAsDouble());
        return obj("id", n(dish, "id"), "name", s(dish, "name"), "categoryId", s(dish, "categoryId"),
                "picturesArray", urls, "averageFeedback", average, "likesNumber", likes, "commentsNumber", ratings.size());
    }

    /** "#a #b" from the comma-separated tags of the pictures, or the dish name as a tag. */
    private static String hashTags(List<JsonObject> pics, String name) {
        Set<String> tags = new LinkedHashSet<>();
        for (JsonObject p : pics) {
            for (String t : s(p, "tags").split(",")) {
                if (!t.trim().isEmpty()) {
                    tags.add("#" + t.trim().replace("#", ""));
                }
            }
        }
        return tags.isEmpty() ? "#" + name.replace(" ", "") : String.join(" ", tags);
    }

    private JsonObject info(JsonObject dish, String u) {
        List<JsonObject> pics = picsOf(dish);
        JsonArray ratings = new JsonArray();
        for (JsonObject x : newestFirst(filter("ratings", x -> n(x, "socialDishId") == n(dish, "id")), "date")) {
            ratings.add(obj("date", s(x, "date"), "description", s(x, "comment"), "feedback", s(x, "rating"),
                    "user", socialUser(owner(x))));
        }
        JsonArray shown = new JsonArray();
        for (JsonObject p : pics) {
            JsonObject rest = find("restaurants", "id", n(dish, "restaurantId"));
            JsonObject rating = ratingOf(p);
            shown.add(obj("id", n(p, "id"), "date", s(p, "date"), "restaurantId", s(dish, "restaurantId"),
                    "dish_picture_url", img(s(p, "pictureUrl")), "likesNumber", String.valueOf(p.getAsJsonArray("likes").size()),
                    "restaurantName", s(rest, "name"), "isUserLikePic", p.getAsJsonArray("likes").contains(new JsonPrimitive(u)),
                    "facebookOrInstagramLinkUrl", "", "rating", rating == null ? "0" : s(rating, "rating"),
                    "comment", rating == null ? "" : s(rating, "comment"), "commentRestaurant", s(p, "commentRestaurant"),
                    "user", socialUser(owner(p)), "foreignUser", "LOOKEAT"));
        }
        return obj("socialDishInfo", obj("id", n(dish, "id"), "name", s(dish, "name"),
                "hashTags", hashTags(pics, s(dish, "name")), "userRatings", ratings), "socialDishPicsList", shown);
    }

    /** A rating of a social dish, of one of my pictures when social_dish_detail_id is given (which approves it). */
    private JsonObject rateDish(StandInServer.Req r, String u) {
        JsonObject dish = find("socialDishes", "id", r.num("social_dish_id"));
        int rating = r.num("rating");
        if (dish == null || rating < 1 || rating > 5) {
            return error(dish == null ? "unknown_dish" : "parameter_format_invalid");
        }
        JsonObject pic = find("pictures", "id", r.num("social_dish_detail_id"));
        JsonObject rec = pic == null ? null : first(filter("ratings", x -> n(x, "detailId") == n(pic, "id")
                && s(x, "uniqueId").equals(u)));
        if (rec == null) {
            rec = obj("id", ++nextId, "socialDishId", n(dish, "id"), "uniqueId", u, "detailId", pic == null ? 0 : n(pic, "id"));
            list("ratings").add(rec);
        }
        rec.addProperty("rating", rating);
        rec.addProperty("comment", r.get("comment"));
        rec.addProperty("date", now());
        if (pic != null && s(pic, "uniqueId").equals(u)) {
            pic.addProperty("status", "Approved");
        }
        return ok(info(dish, u));
    }

    private JsonObject upload(StandInServer.Req r, String u, JsonObject rest) {
        if (r.file == null || r.get("social_dish_name").trim().isEmpty()) {
            return error(r.file == null ? "no_file" : "field_empty");
        }
        JsonObject dish = dishNamed(n(rest, "id"), r.get("social_dish_name").trim(), r.num("social_dish_category_id"));
        int id = ++nextId;
        uploads.put("upload" + id, r.file);
        JsonObject pic = obj("id", id, "socialDishId", n(dish, "id"), "uniqueId", u, "pictureUrl", "@upload" + id,
                "date", now(), "tags", r.get("tags"), "status", "WaitForFeedback", "likes", new JsonArray());
        list("pictures").add(pic);
        return ok(obj("id", id, "menuSocialDishId", n(dish, "id"), "name", s(dish, "name"),
                "pictureUrl", img(s(pic, "pictureUrl")), "restaurantId", s(rest, "id")));
    }

    /** Likes or unlikes a picture; the answer is who likes it now. */
    private JsonObject like(String action, StandInServer.Req r, String u) {
        JsonObject pic = find("pictures", "id", r.num("social_dish_detail_id"));
        if (pic == null) {
            return error("unknown_picture");
        }
        JsonArray likes = pic.getAsJsonArray("likes");
        if (!action.equals("likeUsers")) {
            likes.remove(new JsonPrimitive(u));
        }
        if (action.equals("like")) {
            likes.add(u);
        }
        JsonArray users = new JsonArray();
        for (JsonElement liker : likes) {
            JsonObject x = owner(obj("uniqueId", liker));
            users.add(obj("name", opt(x, "name"), "pictureUrl", imgOpt(x), "points", points(liker.getAsString())));
        }
        return ok(users);
    }

    /** One of my pictures: its details, after an edit (name, tags) or deleted. */
    private JsonObject myPicture(String action, StandInServer.Req r, String u) {
        JsonObject pic = find("pictures", "id", r.num("social_dish_detail_id"));
        if (pic == null || !s(pic, "uniqueId").equals(u)) {
            return error("unknown_picture");
        }
        List<JsonObject> ratings = filter("ratings", x -> n(x, "detailId") == n(pic, "id"));
        if (action.equals("deleteDish")) {
            list("pictures").remove(pic);
            ratings.forEach(x -> x.addProperty("detailId", 0));
            return ok(null);
        }
        if (action.equals("edit") && !r.get("social_dish_name").trim().isEmpty()) {
            int to = n(dishNamed(n(dishOf(pic), "restaurantId"), r.get("social_dish_name").trim(),
                    r.num("social_dish_category_id")), "id");
            pic.addProperty("socialDishId", to);
            ratings.forEach(x -> x.addProperty("socialDishId", to));
        }
        if (action.equals("edit") && r.has("tags")) {
            pic.addProperty("tags", r.get("tags"));
        }
        return ok(dishDetail(pic));
    }

    /**
     * A picture (or a rating, isFeedback) as MyDish; without full only the keys every reader of
     * MyDish knows.
     */
    private JsonObject myDish(JsonObject pic, JsonObject rating, boolean full) {
        JsonObject dish = find("socialDishes", "id", n(pic != null ? pic : rating, "socialDishId"));
        JsonObject rest = find("restaurants", "id", n(dish, "restaurantId"));
        rating = pic != null ? ratingOf(pic) : rating;
        List<JsonObject> pics = picsOf(dish);
        JsonObject shown = pic != null ? pic : find("pictures", "id", n(rating, "detailId"));
        shown = shown != null ? shown : pics.isEmpty() ? null : pics.get(0);
        JsonObject j = obj("id", n(pic != null ? pic : rating, "id"), "menuSocialDishId", n(dish, "id"),
                "name", s(dish, "name"), "date", s(pic != null ? pic : rating, "date"),
                "restaurantId", s(dish, "restaurantId"), "restaurantName", s(rest, "name"),
                "restaurantAddress", s(rest, "address"), "restaurantLogo", img(s(rest, "picture")),
                "pictureUrl", shown == null ? "" : img(s(shown, "pictureUrl")));
        if (full) {
            put(j, "isFeedback", pic == null);
            put(j, "status", pic == null ? "Approved" : s(pic, "status"));
            put(j, "rating", n(rating, "rating"));
            put(j, "comment", s(rating, "comment"));
        }
        return j;
    }

    private JsonObject dishDetail(JsonObject pic) {
        JsonObject j = myDish(pic, null, true);
        JsonObject x = owner(pic);
        put(j, "appUserName", opt(x, "name"));
        put(j, "appUserPicture", imgOpt(x));
        put(j, "categoryId", n(dishOf(pic), "categoryId"));
        put(j, "like", pic.getAsJsonArray("likes").size());
        put(j, "refusedReason", s(pic, "refusedReason"));
        put(j, "tags", s(pic, "tags").isEmpty() ? "" : "#" + s(pic, "tags").replace(",", "#")); // "#a#b", as the edit screen splits them
        return j;
    }

    /** Newest first, PAGE at most, older than before when given: pictures, and ratings with no picture for the feed. */
    private JsonArray feed(boolean withComments, String name, String before, String u) {
        List<JsonObject[]> items = new ArrayList<>();
        if (noDishes) {
            return new JsonArray();
        }
        filter("pictures", Store::shown).forEach(p -> items.add(new JsonObject[] {p, ratingOf(p), p}));
        if (withComments) {
            filter("ratings", x -> find("pictures", "id", n(x, "detailId")) == null
                    && !picsOf(find("socialDishes", "id", n(x, "socialDishId"))).isEmpty())
                    .forEach(x -> items.add(new JsonObject[] {null, x, x}));
        }
        items.sort(Comparator.comparing((JsonObject[] i) -> s(i[2], "date")).reversed());
        JsonArray a = new JsonArray();
        for (JsonObject[] i : items) {
            JsonObject pic = i[0];
            JsonObject rating = i[1];
            JsonObject dish = find("socialDishes", "id", n(i[2], "socialDishId"));
            if (a.size() == PAGE || (!before.isEmpty() && s(i[2], "date").compareTo(before) >= 0)
                    || !s(dish, "name").toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT))) {
                continue;
            }
            JsonObject rest = find("restaurants", "id", n(dish, "restaurantId"));
            JsonObject x = owner(i[2]);
            List<JsonObject> pics = picsOf(dish);
            a.add(obj("id", n(i[2], "id"), "isPicture", pic != null, "menuSocialDishId", n(dish, "id"),
                    "appUserId", n(x, "id"), "appUserPictureUrl", imgOpt(x), "restaurantId", n(rest, "id"),
                    "pictureUrl", pic == null ? "" : img(s(pic, "pictureUrl")),
                    "rating", rating == null ? 0 : n(rating, "rating"),
                    "hashtag", pic == null ? "" : hashTags(List.of(pic), s(dish, "name")), "dtCreation", s(i[2], "date"),
                    "dishName", s(dish, "name"), "appUserName", opt(x, "name"), "restaurantName", s(rest, "name"),
                    "cityName", s(rest, "city"), "dishId", n(dish, "id"),
                    "dishPictureUrl", pics.isEmpty() ? "" : img(s(pics.get(0), "pictureUrl")),
                    "commentsNumber", filter("ratings", y -> n(y, "socialDishId") == n(dish, "id")).size(),
                    "likesNumber", pic == null ? 0 : pic.getAsJsonArray("likes").size(),
                    "isUserLikePic", pic != null && pic.getAsJsonArray("likes").contains(new JsonPrimitive(u))));
        }
        return a;
    }

    // ---------------------------------------------------------------- helpers

    private List<JsonObject> list(String name) {
        return lists.computeIfAbsent(name, k -> new ArrayList<>());
    }

    private List<JsonObject> filter(String name, Predicate<JsonObject> p) {
        return list(name).stream().filter(p).collect(Collectors.toList());
    }

    private JsonObject find(String name, String key, Object value) {
        return first(filter(name, o -> s(o, key).equals(String.valueOf(value))));
    }

    private static JsonObject first(List<JsonObject> l) {
        return l.isEmpty() ? null : l.get(0);
    }

    private static List<JsonObject> newestFirst(List<JsonObject> l, String dateKey) {
        l.sort(Comparator.comparing((JsonObject o) -> s(o, dateKey)).reversed());
        return l;
    }

    /** Keeps the request's parameters (first values) and its time in a list the tests read (kept). */
    private JsonObject keep(String name, StandInServer.Req r, JsonObject answer) {
        JsonObject o = obj("date_received", now());
        r.params.keySet().forEach(k -> o.addProperty(k, r.get(k)));
        list(name).add(o);
        return answer;
    }

    private static String now() {
        return LocalDateTime.now().format(DATE);
    }

    /** A user field from the app: empty removes it, a yyyy-MM-dd date gets a time. */
    private static void set(JsonObject o, String key, String value) {
        String v = value.trim();
        if (v.isEmpty()) {
            o.remove(key);
        } else {
            o.addProperty(key, v.matches("\\d{4}-\\d{1,2}-\\d{1,2}") ? v + " 00:00:00" : v);
        }
    }

    /** A copy for the app: no '_' keys, "@name" pictures as URLs. */
    private JsonElement out(JsonElement e) {
        if (e == null) {
            return JsonNull.INSTANCE;
        } else if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            e.getAsJsonObject().entrySet().stream().filter(x -> !x.getKey().startsWith("_"))
                    .forEach(x -> o.add(x.getKey(), out(x.getValue())));
            return o;
        } else if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            e.getAsJsonArray().forEach(x -> a.add(out(x)));
            return a;
        }
        return e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() ? new JsonPrimitive(img(e.getAsString())) : e;
    }

    private JsonArray outAll(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        l.forEach(o -> a.add(out(o)));
        return a;
    }

    private String img(String value) {
        return value.startsWith("@") ? server.image(value) : value;
    }

    private String imgOpt(JsonObject user) {
        String v = opt(user, "pictureUrl");
        return v == null ? null : img(v);
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String opt(JsonObject o, String key) {
        String v = s(o, key);
        return v.isEmpty() ? null : v;
    }

    static int n(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            put(o, (String) kv[i], kv[i + 1]);
        }
        return o;
    }

    /** Adds a value; null adds nothing. */
    private static void put(JsonObject o, String key, Object v) {
        if (v instanceof JsonElement) {
            o.add(key, (JsonElement) v);
        } else if (v instanceof Number) {
            o.addProperty(key, (Number) v);
        } else if (v instanceof Boolean) {
            o.addProperty(key, (Boolean) v);
        } else if (v != null) {
            o.addProperty(key, v.toString());
        }
    }

    /** {success:true, data}; a null data leaves data out. */
    static JsonObject ok(Object data) {
        JsonObject o = obj("success", true);
        put(o, "data", data);
        return o;
    }

    static JsonObject error(String code) {
        return obj("success", false, "error", code);
    }
}
