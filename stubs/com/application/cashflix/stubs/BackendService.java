// Stand-in for the app's backend behind APIInterfaceOtp, keeping its users in memory.
package com.application.cashflix.stubs;

import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackendService extends LocalServer {

    private final Map<String, Map<String, String>> users = new HashMap<>();
    public final List<String> redemptions = new ArrayList<>();

    public BackendService() throws IOException {
    }

    @Override
    protected synchronized Object answer(URI uri) {
        Map<String, String> query = new HashMap<>();
        for (String pair : uri.getRawQuery() == null ? new String[0] : uri.getRawQuery().split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
        }
        String phone = query.get("phone");
        boolean phoneTaken = users.values().stream().anyMatch(u -> u.get("phone").equals(phone));
        Map<String, String> user = users.get(query.get("uid"));
        Map<String, Object> answer = new HashMap<>(Map.of("status", true, "message", "OK"));
        String call = uri.getPath().substring(1);
        if (call.equals("checkIfPhoneExists")) {
            answer.put("exists", phoneTaken);
        } else if (call.equals("createNewUser")) {
            if (user != null || phoneTaken) {
                answer.put("status", false);
                answer.put("message", "User already exists");
            } else {
                user = new HashMap<>(Map.of("uid", query.get("uid"), "name", query.get("name"), "phone", phone));
                users.put(query.get("uid"), user);
                answer.put("user", user);
            }
        } else if (user == null) {
            answer.put("status", false);
            answer.put("message", "Unknown user");
        } else if (call.equals("loginUser")) {
            for (String key : new String[]{"deviceId", "name", "email"}) {
                user.put(key, query.get(key));
            }
            answer.put("user", user);
        } else if (call.equals("updatePhoneNumber")) {
            user.put("phone", phone);
        } else if (call.equals("redeemMyWalletNew")) {
            redemptions.add(user.get("uid") + " to " + query.get("upi_id"));
        }
        return answer;
    }
}
