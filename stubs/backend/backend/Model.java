// Stands in for the backend's database: the in-memory records BackendServer keeps (accounts, groups,
// talk scripts, replies, live rooms, voices, music, assistance configs and their results).
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Model {
    private Model() {
    }

    static final class User {
        String account, phone, password;
        int liveMethod = 1;
        int vipType;
        boolean aiRtOpen;
        Long expireTime;
        /** assist type (100, 200, 600) -> config */
        final Map<Integer, AssistConfig> assist = new HashMap<>();
        /** event name -> count, for quryUserStaticInfos */
        final Map<String, Integer> stats = new LinkedHashMap<>();

        void count(String what) {
            stats.merge(what, 1, Integer::sum);
        }
    }

    static final class Group {
        long id;
        String owner, name;
        int type;
        long createTime;
    }

    static final class Talk {
        long id, groupId, createTime;
        String owner, title, content;
        int contentType = 1, assistType;
        /** AI-expanded variants (up to 5), after the content itself */
        List<String> aiList = new ArrayList<>();

        List<String> allContents() {
            List<String> all = new ArrayList<>();
            all.add(content);
            all.addAll(aiList);
            return all;
        }
    }

    static final class Reply {
        long id, groupId, createTime;
        String owner, keyWords, content;
        int contentType = 1;
    }

    static final class Voice {
        long id;
        String title, age, gender, espeak;
        int vipType, pitch, speed;

        Voice(long id, String title, String age, String gender, int vipType, String espeak, int pitch, int speed) {
            this.id = id;
            this.title = title;
            this.age = age;
            this.gender = gender;
            this.vipType = vipType;
            this.espeak = espeak;
            this.pitch = pitch;
            this.speed = speed;
        }
    }

    static final class Music {
        final long id;
        final String title;

        Music(long id, String title) {
            this.id = id;
            this.title = title;
        }
    }

    static final class Room {
        long id, createTime;
        String owner, name;
        int version = 1, vipType, editorStatus = 1;
        /** current live id, 0 when not live */
        long liveId;
        Long liveBeginTime;
        /** scripts in order: {talkId, canRandomMark} */
        List<long[]> talks = new ArrayList<>();
        List<Long> replyIds = new ArrayList<>();
        Long voiceId;
        /** assist slot "1".."9" -> voice id */
        Map<String, Long> assistVoiceIds = new LinkedHashMap<>();
        /** talk/reply id -> recording URL, and the voice priority switched for it */
        final Map<Long, String> talkRecording = new HashMap<>(), replyRecording = new HashMap<>();
        final Map<Long, Integer> talkPriority = new HashMap<>(), replyPriority = new HashMap<>();
        /** talk id -> how often its voice was rendered again (generateCustomTalkVoice) */
        final Map<Long, Integer> regen = new HashMap<>();
        /** AI real-time versions made for this room, and those reported as played */
        final List<AiVersion> ai = new ArrayList<>();
        final Set<String> aiConsumed = new HashSet<>();
        String aiDay = "";
        int aiMadeToday;
    }

    static final class AiVersion {
        String version;
        /** CTalkTemplate-shaped JSON objects, voice URLs included */
        List<Object> templates = new ArrayList<>();
    }

    static final class AssistConfig {
        long id;
        int type, status = 1;
        Integer timeInterval;
        List<String> contentList = new ArrayList<>();
    }

    /** A welcome (100) or time announcement (200) made during a live. */
    static final class AssistResult {
        long id, roomId, liveId, createTime;
        int type;
        String content, flag, voiceUrl;
        boolean played;
    }

    /** A keyword match reported from screen text during a live. */
    static final class OcrResult {
        long id, roomId, liveId, replyId, createTime;
        String keyWords, content, voiceUrl;
        boolean played;
    }
}
