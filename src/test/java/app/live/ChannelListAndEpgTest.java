/*
 * Each test starts from cleared shared state, because setUp points PlayerHolder.epgDir at a fresh
 * temporary folder and empties the static EpgParser.epgCache and the LiveChannelStore singleton's
 * groups, all of which outlive a single test. Channel tests pass list text through load, which
 * follows the app's own loading path, and check names, URLs, numbering and group indexes in the
 * store's channelGroups. EPG tests push an XMLTV string through XmlTvParser.parseStream. They then
 * pick cache keys made of a lowercased display name, one separator character and a day string,
 * read the file each key points to, and parse it back with EpgParser.parseEpg through readDay.
 */
package app.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.live.data.LiveChannelStore;

import com.github.tvbox.osc.bean.Epginfo;
import com.github.tvbox.osc.bean.LiveChannelGroup;
import com.github.tvbox.osc.bean.LiveChannelItem;
import com.google.gson.JsonArray;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * The channel-list job (source text to groups and channels, through the path LiveConfigLoader.loadChannels and
 * LivePlayTask mode 3 take: EpgIdCache.fill, toList, LiveChannelStore.saveGroups, refresh) and the EPG job
 * (XMLTV document to per-channel, per-day cache files and the EpgParser lookups over them).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ChannelListAndEpgTest {
    /**
     * TemporaryFolder gives each test an empty directory and deletes it afterwards, so cache files
     * written by one test never show up in another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * One channel with two display names, three of its programmes spread over two days, and one
     * programme for channel b, which has no channel element.
     */
    private static final String XMLTV = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tv>\n"
            + "<channel id=\"a\"><display-name>Alpha</display-name><display-name>Alpha HD</display-name></channel>\n"
            + "<programme channel=\"a\" start=\"20240301120000 +0000\" stop=\"20240301130000 +0000\"><title>Noon News</title></programme>\n"
            + "<programme channel=\"a\" start=\"20240301130000 +0000\" stop=\"20240301140000 +0000\"><title>Weather</title></programme>\n"
            + "<programme channel=\"a\" start=\"20240302120000 +0000\" stop=\"20240302130000 +0000\"><title>Next Day</title></programme>\n"
            + "<programme channel=\"b\" start=\"20240301120000 +0000\" stop=\"20240301130000 +0000\"><title>Orphan</title></programme>\n"
            + "</tv>\n";

    @Before
    public void setUp() {
        // Sends cache writes into the temporary folder; the XMLTV test asserts that every cache
        // path starts with this directory.
        PlayerHolder.epgDir = new File(folder.getRoot(), "epg").getPath();
        // epgCache is static, so entries left by an earlier test would break the count of four
        // cache entries.
        EpgParser.epgCache.clear();
        // Empties the singleton so that saveGroups inside load starts with no groups.
        LiveChannelStore.getInstance().groups.clear();
    }

    /**
     * fill merges the parsed channels into the map, toList turns them into JSON group objects,
     * saveGroups stores them, and refresh rebuilds channelGroups, which is returned.
     */
    private static List<LiveChannelGroup> load(String text, String sourceName) {
        // LiveConfigLoader.loadChannels, then LivePlayTask mode 3.
        LinkedHashMap groups = new LinkedHashMap();
        // With false, group names are not tied to the source, so equal names from several sources
        // share one group, as the merge test shows.
        EpgIdCache.fill(groups, text, sourceName, false);
        JsonArray array = new JsonArray();
        array.addAll(EpgIdCache.toList(groups));
        LiveChannelStore.getInstance().saveGroups(array, 0);
        LiveChannelStore.getInstance().refresh();
        return LiveChannelStore.getInstance().channelGroups;
    }

    @Test
    public void m3uListBecomesNumberedChannelsInTheirGroups() {
        // Input mixes CRLF and LF line ends, puts an EXTVLCOPT line between EXTINF and URL,
        // repeats Channel One in News and leaves one entry without group-title.
        List<LiveChannelGroup> groups = load("#EXTM3U\r\n"
                + "#EXTINF:-1 tvg-id=\"1\" group-title=\"News\" catchup=\"append\" catchup-source=\"?t=${start}\",Channel One\r\n"
                + "http://127.0.0.1:9/one.m3u8\r\n"
                + "#EXTINF:-1 group-title=\"Sports\",Channel Two\n#EXTVLCOPT:http-user-agent=x\nhttp://127.0.0.1:9/two.m3u8\n"
                + "#EXTINF:-1 group-title=\"News\",Channel One\nhttp://127.0.0.1:9/one-b.m3u8\n"
                + "#EXTINF:-1,No Group\nhttp://127.0.0.1:9/three.m3u8\n", "Src");

        // Groups keep first-seen order, and the entry without group-title goes to a group named
        // after the source, here Src.
        assertEquals(Arrays.asList("News", "Sports", "Src"), names(groups));
        LiveChannelItem one = groups.get(0).getLiveChannels().get(0);
        assertEquals("Channel One", one.getChannelName());
        // The second News entry named Channel One adds a second URL to the first channel instead
        // of making a new channel.
        assertEquals(Arrays.asList("http://127.0.0.1:9/one.m3u8", "http://127.0.0.1:9/one-b.m3u8"), one.getUrls());
        assertEquals("append", one.getCatchup());
        assertEquals("?t=${start}", one.getCatchup_source());
        assertEquals("News", one.getChannelGroupName());
        // Channel numbers run across groups in order: News gives 1, Sports 2 and Src 3.
        assertEquals(1, one.getChannelNum());
        LiveChannelItem two = groups.get(1).getLiveChannels().get(0);
        assertEquals(Arrays.asList("http://127.0.0.1:9/two.m3u8"), two.getUrls());
        assertEquals(2, two.getChannelNum());
        assertEquals(3, groups.get(2).getLiveChannels().get(0).getChannelNum());
        // The group index is zero-based, so Sports, the second group, has 1.
        assertEquals(1, groups.get(1).getGroupIndex());
        // After refresh the store's firstGroupChannels holds the channels of group 0.
        assertEquals(groups.get(0).getLiveChannels(), LiveChannelStore.getInstance().firstGroupChannels);
    }

    @Test
    public void textListReadsGenreHeadersAndHashSeparatedUrls() {
        // Input has a line before any #genre# header, a # joining two URLs, a line without a
        // comma, one with an empty name and one with an empty URL.
        List<LiveChannelGroup> groups = load("Loose,http://127.0.0.1:9/l\n"
                + "News,#genre#\nOne,http://127.0.0.1:9/a#http://127.0.0.1:9/b\nbroken line\n,http://127.0.0.1:9/x\nEmpty,\n"
                + "Sports,#genre#\nTwo , http://127.0.0.1:9/c\nOne,http://127.0.0.1:9/d\n", "Src");

        // The loose line before the first header goes into a group named after the source, which
        // therefore comes first.
        assertEquals(Arrays.asList("Src", "News", "Sports"), names(groups));
        // Of the lines under News only One is kept; the commaless, nameless and URL-less lines add
        // no channel.
        assertEquals(1, groups.get(1).getLiveChannels().size());
        assertEquals(Arrays.asList("http://127.0.0.1:9/a", "http://127.0.0.1:9/b"),
                groups.get(1).getLiveChannels().get(0).getUrls());
        LiveChannelItem two = groups.get(2).getLiveChannels().get(0);
        // The spaces around the name and URL in "Two , http..." are trimmed.
        assertEquals("Two", two.getChannelName());
        assertEquals(Arrays.asList("http://127.0.0.1:9/c"), two.getUrls());
        // Sports holds Two and its own One; the One under News does not take it in.
        assertEquals(2, groups.get(2).getLiveChannels().size());
    }

    @Test
    public void sameGroupOfTwoSourcesMergesUnlessPrefixed() {
        LinkedHashMap merged = new LinkedHashMap();
        EpgIdCache.fill(merged, "News,#genre#\nOne,http://127.0.0.1:9/a\n", "S1", false);
        EpgIdCache.fill(merged, "News,#genre#\nTwo,http://127.0.0.1:9/b\n", "S2", false);
        // Without the prefix flag, the News groups of S1 and S2 become one group holding both
        // channels.
        assertEquals(1, EpgIdCache.toList(merged).size());
        assertEquals(2, EpgIdCache.toList(merged).get(0).getAsJsonObject().getAsJsonArray("liveChannels").size());

        LinkedHashMap apart = new LinkedHashMap();
        EpgIdCache.fill(apart, "News,#genre#\nOne,http://127.0.0.1:9/a\n", "S1", true);
        EpgIdCache.fill(apart, "News,#genre#\nTwo,http://127.0.0.1:9/b\n", "S2", true);
        // With true, each source's News stays a separate group.
        assertEquals(2, EpgIdCache.toList(apart).size());
        EpgIdCache.fill(apart, null, "S3", true);
        // A null text adds no group, so the map keeps its two entries.
        assertEquals(2, apart.size());
    }

    @Test
    public void xmltvIsWrittenAsOneCacheFilePerDisplayNameAndDay() throws Exception {
        // parseStream writes the cache files under PlayerHolder.epgDir and fills epgCache with
        // key-to-path entries.
        new XmlTvParser().parseStream(new ByteArrayInputStream(XMLTV.getBytes(StandardCharsets.UTF_8)));

        // Day strings come from the parser's own formats instead of being written out, so the test
        // holds in whatever time zone it runs.
        String day1 = XmlTvParser.keyFormat.format(XmlTvParser.parseFormat.parse("20240301120000 +0000"));
        String day2 = XmlTvParser.keyFormat.format(XmlTvParser.parseFormat.parse("20240302120000 +0000"));
        // The two programmes 24 hours apart must land on different day keys, or the count of four
        // entries could not hold.
        assertNotEquals(day1, day2);
        // Two display names of channel a on two days; channel b has no channel element and is dropped.
        assertEquals(4, EpgParser.epgCache.size());
        Set<String> prefixes = new HashSet<>();
        for (Object key : EpgParser.epgCache.keySet()) {
            String k = (String) key;
            assertTrue(k, k.endsWith(day1) || k.endsWith(day2));
            // alpha hd is checked before alpha because every alpha hd key also starts with alpha.
            prefixes.add(k.startsWith("alpha hd") ? "alpha hd" : k.startsWith("alpha") ? "alpha" : k);
            File file = new File((String) EpgParser.epgCache.get(key));
            assertTrue(file.getPath(), file.isFile());
            assertTrue(file.getPath(), file.getPath().startsWith(PlayerHolder.epgDir));
        }
        assertEquals(new HashSet<>(Arrays.asList("alpha", "alpha hd")), prefixes);

        List<Epginfo> day1List = readDay("alpha", day1);
        List<String> titles = new ArrayList<>();
        for (Epginfo info : day1List) {
            titles.add(info.title);
        }
        // Noon News must come directly before Weather in the parsed list.
        assertTrue(titles.toString(), titles.indexOf("Noon News") >= 0
                && titles.indexOf("Weather") == titles.indexOf("Noon News") + 1);
        // Next Day belongs in the day-2 file, and Orphan in no file at all.
        assertTrue(titles.toString(), !titles.contains("Next Day") && !titles.contains("Orphan"));
        Epginfo noon = day1List.get(titles.indexOf("Noon News"));
        // start holds the display form of the programme's start time.
        assertEquals(XmlTvParser.displayFormat.format(XmlTvParser.parseFormat.parse("20240301120000 +0000")), noon.start);
        // Padded into a whole day: each entry ends where the next starts.
        assertEquals(4, day1List.size());
        // The four entries are the two programmes plus padding; this loop checks that no gap or
        // overlap is left between neighbours.
        for (int i = 0; i + 1 < day1List.size(); i++) {
            assertEquals(day1List.get(i).end, day1List.get(i + 1).start);
        }
        // The second display name gets its own file for each day, so Next Day is found under alpha
        // hd on day 2.
        assertTrue(readDay("alpha hd", day2).stream().anyMatch(info -> "Next Day".equals(info.title)));
    }

    @Test
    public void xmltvKeepsNamesAfterOtherChildrenOddIdsAndProgrammesOfAChannelThatComesBack() throws Exception {
        // Gamma's display-name comes after an icon child, Delta's id has an underscore and dots,
        // and a news_hd.cn programme sits between the two programmes of c.
        new XmlTvParser().parseStream(new ByteArrayInputStream(("<tv>\n"
                + "<channel id=\"c\"><icon src=\"http://127.0.0.1:9/c.png\"/><display-name>Gamma</display-name></channel>\n"
                + "<channel id=\"news_hd.cn\"><display-name>Delta</display-name></channel>\n"
                + "<programme channel=\"c\" start=\"20240301120000 +0000\" stop=\"20240301130000 +0000\"><title>First</title></programme>\n"
                + "<programme channel=\"news_hd.cn\" start=\"20240301120000 +0000\" stop=\"20240301130000 +0000\"><title>D</title></programme>\n"
                + "<programme channel=\"c\" start=\"20240301130000 +0000\" stop=\"20240301140000 +0000\"><title>Second</title></programme>\n"
                + "</tv>\n").getBytes(StandardCharsets.UTF_8)));
        String day = XmlTvParser.keyFormat.format(XmlTvParser.parseFormat.parse("20240301120000 +0000"));

        List<String> titles = new ArrayList<>();
        for (Epginfo info : readDay("gamma", day)) {
            titles.add(info.title);
        }
        // Both programmes of c end up in the same gamma file in order, even though another
        // channel's programme came between them.
        assertTrue(titles.toString(), titles.indexOf("Second") == titles.indexOf("First") + 1 && titles.contains("First"));
        // Programmes are filed under the display name, so the dotted id still reaches delta.
        assertTrue(readDay("delta", day).stream().anyMatch(info -> "D".equals(info.title)));
    }

    @Test
    public void parseEpgSkipsIncompleteEntriesAndRejectsBadText() throws Exception {
        // The shared XMLTV is parsed again because setUp cleared the cache before this test.
        new XmlTvParser().parseStream(new ByteArrayInputStream(XMLTV.getBytes(StandardCharsets.UTF_8)));
        String day1 = XmlTvParser.keyFormat.format(XmlTvParser.parseFormat.parse("20240301120000 +0000"));
        // Raw JSON of the alpha day-1 file; it is edited below and later cut in half.
        String json = cacheText("alpha", day1);

        // An entry without its title is skipped.
        JSONObject root = new JSONObject(json);
        // Walks the top-level fields, takes the first entry of each array, and removes whichever
        // field holds Noon News, without relying on field names.
        for (Iterator<String> keys = root.keys(); keys.hasNext(); ) {
            Object value = root.get(keys.next());
            if (value instanceof JSONArray) {
                JSONObject entry = ((JSONArray) value).getJSONObject(0);
                for (Iterator<String> fields = entry.keys(); fields.hasNext(); ) {
                    String field = fields.next();
                    if ("Noon News".equals(entry.get(field))) {
                        entry.remove(field);
                        break;
                    }
                }
            }
        }
        ArrayList<Epginfo> list = new ArrayList<>();
        EpgParser.parseEpg(list, root.toString(), new Date(), "Alpha");
        assertTrue(list.stream().noneMatch(info -> "Noon News".equals(info.title)));
        assertTrue(list.stream().anyMatch(info -> "Weather".equals(info.title)));

        // Broken JSON: null, nothing added.
        ArrayList<Epginfo> broken = new ArrayList<>();
        assertNull(EpgParser.parseEpg(broken, json.substring(0, json.length() / 2), new Date(), "Alpha"));
        assertTrue(broken.isEmpty());
        // No programme list: empty id, nothing added.
        assertEquals("", EpgParser.parseEpg(broken, "{}", new Date(), "Alpha"));
        assertTrue(broken.isEmpty());
    }

    @Test
    public void padEpgListSortsFillsTheDayAndClampsAProgrammeRunningPastMidnight() {
        Date date = new Date();
        ArrayList<Epginfo> empty = new ArrayList<>();
        // A list with no programmes gets no padding.
        EpgParser.padEpgList(empty, date);
        assertTrue(empty.isEmpty());

        ArrayList<Epginfo> list = new ArrayList<>();
        // Added out of order, and Late runs past midnight.
        list.add(new Epginfo(date, "Late", "23:00", "01:30"));
        list.add(new Epginfo(date, "Evening", "20:00", "23:00"));
        EpgParser.padEpgList(list, date);
        // Sorting puts Evening before Late, and one filler ending at 20:00 goes first; three
        // entries in all, so nothing is added after Late.
        assertEquals(3, list.size());
        assertEquals("Evening", list.get(1).title);
        assertEquals("Late", list.get(2).title);
        assertEquals("20:00", list.get(0).end);
        // Late's 01:30 end lies past midnight and is clamped to the day, so it changes.
        assertNotEquals("01:30", list.get(2).end);
    }

    /**
     * Group names in list order, for comparing with expected sequences.
     */
    private static List<String> names(List<LiveChannelGroup> groups) {
        List<String> names = new ArrayList<>();
        for (LiveChannelGroup group : groups) {
            names.add(group.getGroupName());
        }
        return names;
    }

    /**
     * Finds the cache file for one display name and day and returns its text read as UTF-8.
     */
    private static String cacheText(String name, String day) throws Exception {
        for (Object key : EpgParser.epgCache.keySet()) {
            String k = (String) key;
            // The length check allows exactly one character between name and day, so alpha never
            // matches an alpha hd key.
            if (k.startsWith(name) && k.endsWith(day) && k.length() == name.length() + 1 + day.length()) {
                return new String(Files.readAllBytes(new File((String) EpgParser.epgCache.get(key)).toPath()),
                        StandardCharsets.UTF_8);
            }
        }
        // Puts the existing keys in the failure message, so a change in key format is easy to see.
        throw new AssertionError(name + " " + day + " not in " + EpgParser.epgCache.keySet());
    }

    /**
     * Uses the display name as the channel name and returns the entries parseEpg added.
     */
    private static List<Epginfo> readDay(String name, String day) throws Exception {
        ArrayList<Epginfo> list = new ArrayList<>();
        EpgParser.parseEpg(list, cacheText(name, day), new Date(), name);
        return list;
    }
}
