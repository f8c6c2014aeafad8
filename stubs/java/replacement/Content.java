/*
 * Part of the local replacement servers (see ReplacementServer): the memo file, the visit
 * progress web service, the drug table, the news and health-article pages, the photos, the push
 * token server and the remind server. Push tokens and reminders live as long as it runs.
 */
package replacement;

import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

class Content implements ReplacementServer.Api {
    static class Page {
        String date, title, body;
    }

    private static final int PAGE_SIZE = 10;
    private static final Pattern IMAGE = Pattern.compile("/(?:team/AFHC|images)/([A-Za-z0-9_-]+)\\.jpg");
    private static final Pattern DETAIL = Pattern.compile("/(?:news|article)/(\\d+)/");

    private final ReplacementServer server;
    private final Hospital hospital;
    /** Push tokens by name ("afhc"), and reminders by push token. */
    final Map<String, Set<String>> pushTokens = new LinkedHashMap<>();
    final Map<String, Map<String, String>> reminders = new LinkedHashMap<>();

    Content(ReplacementServer server, Hospital hospital) {
        this.server = server;
        this.hospital = hospital;
    }

    @Override
    public synchronized ReplacementServer.Answer answer(ReplacementServer.Request request) throws Exception {
        String path = request.path;
        Matcher image = IMAGE.matcher(path);
        if (request.method.equals("GET") && image.matches()) {
            byte[] png = server.readDataBytes("images/" + image.group(1) + ".png");
            return png == null ? null : new ReplacementServer.Answer(200, "image/png", png);
        }
        switch (request.host + path) {
            case "memo-storage.example/team/AFHC/memo.txt":
                return ReplacementServer.Answer.text(gzipBase64(server.readData("memo.json")));
            case "www.813.com.tw/WebService/WebService.asmx/HISAPI":
                return ReplacementServer.Answer.json(visitProgress());
            case "clinic-data.example/common/aboutClinicTable":
                return ReplacementServer.Answer.text(server.readData("drugs.txt"));
            case "813.mnd.gov.tw/category/news01/":
                return list("news.json", "https://813.mnd.gov.tw/news/%d/", 1);
            case "813.mnd.gov.tw/index.php":
                return list("news.json", "https://813.mnd.gov.tw/news/%d/", Integer.parseInt(request.form.getOrDefault("page", "1")));
            case "health-news.example/category/news05/":
                return list("articles.json", "https://health-news.example/article/%d/", 1);
            case "health-news.example/index.php":
                return list("articles.json", "https://health-news.example/article/%d/", Integer.parseInt(request.form.getOrDefault("page", "1")));
            case "push.example/APNSupporter/GetToken":
                return pushToken(request.form);
            case "remind-server.example/hc/getUserRemindList":
                return remind(request.form);
            default:
                break;
        }
        Matcher detail = DETAIL.matcher(path);
        if (detail.matches()) {
            List<Page> pages = pages(request.host.equals("813.mnd.gov.tw") ? "news.json" : "articles.json");
            int index = Integer.parseInt(detail.group(1));
            if (index < 1 || index > pages.size())
                return null;
            Page page = pages.get(index - 1);
            return ReplacementServer.Answer.html("<html><head><meta charset='utf-8'><title>" + page.title + "</title></head><body><h1>"
                    + page.title + "</h1><div class=\"post_content\">" + page.body + "</div><a title=\"Leave a reply\" href='#'>回應</a></body></html>");
        }
        return null;
    }

    static String gzipBase64(String text) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(bos)) {
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return Base64.getEncoder().encodeToString(bos.toByteArray());
    }

    private List<Page> pages(String file) throws Exception {
        return ReplacementServer.GSON.fromJson(server.readData(file), new TypeToken<List<Page>>() {
        }.getType());
    }

    /** One page of the list, as the site's table of dates and linked titles. */
    private ReplacementServer.Answer list(String file, String urlFormat, int page) throws Exception {
        List<Page> pages = pages(file);
        StringBuilder html = new StringBuilder("<html><head><meta charset='utf-8'></head><body>\n");
        html.append("<table class='at-depart-news-list'><thead><tr><th>日期</th><th>標題</th></tr></thead>\n");
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(pages.size(), page * PAGE_SIZE); i++) {
            Page item = pages.get(i);
            html.append("<tr><td>").append(item.date).append("</td><td><a href='").append(String.format(urlFormat, i + 1))
                    .append("' title='").append(item.title).append("'>").append(item.title).append("</a></td></tr>\n");
        }
        html.append("</table></body></html>");
        return ReplacementServer.Answer.html(html.toString());
    }

    /** Today's sessions of the visit progress service: session, room, number, doctor, department. */
    private List<Map<String, String>> visitProgress() {
        String[] shiftNames = {"上午", "下午", "晚上"};
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> session : hospital.todaySessions()) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("SHI_EASYNAME", shiftNames[Integer.parseInt(session.get("shift")) - 1]);
            row.put("ROM_RONAME", session.get("roomName"));
            row.put("CLC_MAXIMUM", session.get("current"));
            row.put("EMP_EMPNAME", hospital.doctors.get(session.get("doctor")).name);
            row.put("SEC_SENAME", hospital.depts.get(session.get("dept")).cname);
            rows.add(row);
        }
        return rows;
    }

    /** POST registers a device's push token under a name; GET with the name lists the tokens kept. */
    private ReplacementServer.Answer pushToken(Map<String, String> form) {
        String token = form.get("token");
        if (token == null && form.get("name") != null)
            return ReplacementServer.Answer.json(pushTokens.getOrDefault(form.get("name"), new LinkedHashSet<>()));
        if (token == null || token.isEmpty() || form.get("name") == null)
            return ReplacementServer.Answer.status(400);
        pushTokens.computeIfAbsent(form.get("name"), k -> new LinkedHashSet<>()).add(token);
        return ReplacementServer.Answer.text("OK");
    }

    /**
     * addRemind / deleteRemind: key is the visit's date and time, token is
     * "3,<push token>,<dept>,<memo>,<doctor>,<number>,<remind number>". getRemindList (token: the
     * push token) answers the reminders kept for it.
     */
    private ReplacementServer.Answer remind(Map<String, String> form) {
        String key = form.get("key"), token = form.get("token");
        if ("getRemindList".equals(form.get("method")) && token != null)
            return ReplacementServer.Answer.json(reminders.getOrDefault(token, new LinkedHashMap<>()));
        if (key == null || token == null || token.split(",").length < 2)
            return ReplacementServer.Answer.status(400);
        String pushToken = token.split(",")[1];
        Map<String, String> list = reminders.computeIfAbsent(pushToken, k -> new LinkedHashMap<>());
        if ("addRemind".equals(form.get("method"))) {
            list.put(key, token);
        } else if ("deleteRemind".equals(form.get("method"))) {
            list.remove(key);
        } else {
            return ReplacementServer.Answer.status(400);
        }
        return ReplacementServer.Answer.text("OK");
    }
}
