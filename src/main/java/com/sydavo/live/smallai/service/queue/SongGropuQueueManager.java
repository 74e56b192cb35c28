/*
 * Singleton that turns script templates into one priority queue of audio files. init and initAi
 * reset all state and build SongGroups in songGroupData. initSongFile (shuffled within each group)
 * or initOrderSongFile (stored order) then copies one variant of every script into firstQueue,
 * with falling priorities from hsPriorityNum. pollSong, peek and getTitleList refill the queue
 * from the stored groups whenever it is empty, so the scripts loop. addSong and convertTemplate
 * take priorities from priorityNum, which start just below Integer.MAX_VALUE, so inserted files
 * come before any refilled script file, which is at most 99999.
 */
package com.sydavo.live.smallai.service.queue;

import com.sydavo.live.smallai.api.web.meta.CTalkTemplate;
import com.sydavo.live.smallai.api.web.meta.CTalkTemplatePo;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class SongGropuQueueManager {


    /**
     * Created eagerly when the class loads. The private constructor means this is the only
     * instance.
     */
    private static final SongGropuQueueManager INSTANCE = new SongGropuQueueManager();

    /**
     * Stays in place between refills, so each refill can rebuild the queue from these groups.
     */
    private SongGroupQueue songGroupData;
    /**
     * Static counter for inserted files. decrementAndGet hands out Integer.MAX_VALUE - 1 first,
     * then Integer.MAX_VALUE - 2, so inserts play in the order they arrived.
     */
    private static final AtomicInteger priorityNum = new AtomicInteger(Integer.MAX_VALUE);
    private static final int HS_MAX_NUM = 100000;

    /**
     * Counter for refilled script files. It is reset to HS_MAX_NUM at every refill into an empty
     * queue, so the first file gets 99999 and the next 99998, which keeps insertion order.
     */
    private static final AtomicInteger hsPriorityNum = new AtomicInteger(HS_MAX_NUM);

    /**
     * The head is the file with the highest priority. The iterator of a PriorityBlockingQueue
     * visits elements in no particular order.
     */
    private final PriorityBlockingQueue<SongFile> firstQueue;
    /**
     * Within this class these two queues are only cleared, in stop.
     */
    private static final FixedSizeQueue<String> alreadyQueue = new FixedSizeQueue<>(5);

    private static final FixedSizeQueue<String> newQueue = new FixedSizeQueue<>(15);

    /**
     * Template ids already queued by addTemplate. A repeated id is skipped until removeSong or
     * stop takes it out.
     */
    private static final Set<Long> currentSet = new ConcurrentSkipListSet<>();

    private String version;
    private SongFile currentSong;
    /**
     * The order from the last init or initAi. updateSongGroupData reuses it, and it defaults to 0
     * before any init call.
     */
    private int order;

    private SongGropuQueueManager() {
        this.songGroupData = new SongGroupQueue();
        this.firstQueue = new PriorityBlockingQueue<>();
    }

    public static SongGropuQueueManager getINSTANCE() {
        return INSTANCE;
    }

    /**
     * stop runs first, so the queue, groups, counters and id set are all empty before the new
     * groups are built.
     */
    public void init(int order, List<CTalkTemplate> songs) {
        stop();
        initSongFileCommon(order, songs);
    }

    private void initSongFileCommon(int order, List<CTalkTemplate> songs) {
        // With an empty list, the state stays as stop left it, and the stored order is not
        // updated.
        if (songs.isEmpty()) {
            return;
        }
        this.order = order;
        // This local counter hides the static priorityNum. Group priorities fall by one per
        // template, so the first is Integer.MAX_VALUE - 10001 and the second Integer.MAX_VALUE -
        // 10002.
        int priorityNum = Integer.MAX_VALUE - 10000;
        List<SongGroup> priorityQueue = new ArrayList<>();
        SongGroup current = null;
        for (CTalkTemplate vo : songs) {
            priorityNum = priorityNum - 1;
            // A template with mark 0 starts its own group. Any other mark joins the last group
            // made, or starts one if none exists yet. For example, marks 0,1,1,0 for A,B,C,D give
            // groups [A,B,C] and [D].
            if (vo.getCanRandomMark() == 0) {
                current = new SongGroup();
                current.setPriority(priorityNum);
                Song song = getSong(vo);
                current.addSong(song);
                priorityQueue.add(current);
            } else {
                if (current == null) {
                    current = new SongGroup();
                    current.setPriority(priorityNum);
                    priorityQueue.add(current);
                }
                current.addSong(getSong(vo));
            }
        }
        for (SongGroup songGroup : priorityQueue) {
            this.songGroupData.add(songGroup);
        }
        // Order 0 shuffles the scripts inside each group; any other value keeps the scripts in
        // list order.
        if (order == 0) {
            initSongFile();
        } else {
            initOrderSongFile();
        }
    }

    private void initSongFileCommonAi(int order, List<CTalkTemplatePo> songs) {
        if (songs.isEmpty()) {
            return;
        }
        this.order = order;
        int priorityNum = Integer.MAX_VALUE - 10000;
        List<SongGroup> priorityQueue = new ArrayList<>();
        SongGroup current = null;
        for (CTalkTemplatePo vo : songs) {

            priorityNum = priorityNum - 1;
            // Each AI template always gets its own group, so the marks used by initSongFileCommon
            // play no part here.
            current = new SongGroup();
            current.setPriority(priorityNum);
            priorityQueue.add(current);

            Song song = getSongAi(vo);
            current.addSong(song);
        }
        for (SongGroup songGroup : priorityQueue) {
            this.songGroupData.add(songGroup);
        }
        if (order == 0) {
            initSongFile();
        } else {
            initOrderSongFile();
        }
    }

    public void initAi(int order, List<CTalkTemplatePo> songs) {
        stop();
        initSongFileCommonAi(order, songs);
    }

    /**
     * Replaces the script groups but keeps the files already queued, and the new files are
     * appended with priorities continuing below the queued ones. With an empty list the groups
     * stay cleared.
     */
    public void updateSongGroupData(List<CTalkTemplatePo> songs) {

        if (!songGroupData.isEmpty()) {
            songGroupData.destroy();
        }
        // Uses the order stored by the last init call.
        initSongFileCommonAi(order, songs);
    }

    /**
     * Adds one pass over all groups to firstQueue and does not clear the queue first. Called on a
     * queue that is not empty, it adds the files a second time.
     */
    public void initSongFile() {
        if (songGroupData == null || songGroupData.isEmpty()) {
            return;
        }
        // The counter is reset only when the queue is empty. Files added to a non-empty queue then
        // continue below the ones already queued instead of taking equal priorities.
        if (firstQueue.isEmpty()) {
            hsPriorityNum.set(HS_MAX_NUM);
        }
        List<SongGroup> priorityQueue = songGroupData.getPriorityQueue();
        for (SongGroup songGroup : priorityQueue) {

            // 优先 打乱group 实际不打乱
            List<Song> songList = songGroup.getSongList();
            // 打乱 当前 话术
            Collections.shuffle(songList);

            for (Song song : songList) {
                List<List<SongFile>> songFiles = song.getSongFiles();
                // A script with one variant always plays that variant. With several, one is picked
                // again on each refill; for example, size 3 gives index 0, 1 or 2.
                if (songFiles.size() == 1) {
                    for (SongFile songFile : songFiles.get(0)) {
                        // Each file is cloned so the stored template entry stays unchanged and can
                        // be queued again on the next refill.
                        SongFile clone = songFile.clone();
                        clone.setSongTitle("话术播放：" + song.getTitle());
                        clone.setPriority(hsPriorityNum.decrementAndGet());
                        firstQueue.add(clone);
                    }
                } else {
                    int random = new Random().nextInt(songFiles.size());
                    for (SongFile songFile : songFiles.get(random)) {
                        SongFile clone = songFile.clone();
                        clone.setSongTitle("话术播放：" + song.getTitle());
                        clone.setPriority(hsPriorityNum.decrementAndGet());
                        firstQueue.add(clone);
                    }
                }
            }
        }
        // Resets the insert counter, so the next addSong files start again at Integer.MAX_VALUE -
        // 1.
        priorityNum.set(Integer.MAX_VALUE);
    }

    /**
     * Works the same way as initSongFile, but without the shuffle: groups and scripts are queued
     * in the order they were built.
     */
    public void initOrderSongFile() {
        if (songGroupData == null || songGroupData.isEmpty()) {
            return;
        }
        if (firstQueue.isEmpty()) {
            hsPriorityNum.set(HS_MAX_NUM);
        }
        List<SongGroup> priorityQueue = songGroupData.getPriorityQueue();
        for (SongGroup songGroup : priorityQueue) {
            List<Song> songList = songGroup.getSongList();
            for (Song song : songList) {
                List<List<SongFile>> songFiles = song.getSongFiles();
                if (songFiles.size() == 1) {
                    for (SongFile songFile : songFiles.get(0)) {
                        SongFile clone = songFile.clone();
                        clone.setSongTitle("话术播放：" + song.getTitle());
                        clone.setPriority(hsPriorityNum.decrementAndGet());
                        firstQueue.add(clone);
                    }
                } else {
                    int random = new Random().nextInt(songFiles.size());
                    for (SongFile songFile : songFiles.get(random)) {
                        SongFile clone = songFile.clone();
                        clone.setSongTitle("话术播放：" + song.getTitle());
                        clone.setPriority(hsPriorityNum.decrementAndGet());
                        firstQueue.add(clone);
                    }
                }
            }
        }
        priorityNum.set(Integer.MAX_VALUE);
    }

    /**
     * Each inner path list becomes one variant. Every file in variant i gets priority
     * Integer.MAX_VALUE - 10001 - i, and the methods that queue these files later overwrite that
     * priority.
     */
    private static Song getSong(CTalkTemplate template) {
        Song song = new Song();
        song.setTitle(template.getTalkTitle());
        List<List<String>> allVoicePathList = template.getAllVoicePathList();
        int size = allVoicePathList.size();
        int priorityLevelOne = Integer.MAX_VALUE - 10000;
        for (int i = 0; i < size; i++) {
            priorityLevelOne = priorityLevelOne - 1;
            List<SongFile> songFiles = new ArrayList<>();
            List<String> strings = allVoicePathList.get(i);
            for (String string : strings) {
                SongFile songFile = new SongFile();
                songFile.setSongId(template.getId());
                songFile.setFilePath(string);
                songFile.setPriority(priorityLevelOne);
                songFiles.add(songFile);
            }
            song.add(songFiles);
        }
        return song;
    }

    /**
     * Static and never reset, so AI variant priorities keep falling across all getSongAi calls,
     * unlike the counter in getSong, which starts again on each call.
     */
    private static int filePriority = Integer.MAX_VALUE - 10000;

    /**
     * Unlike getSong, this also copies the sizes, the ukId and the title into every file.
     */
    private static Song getSongAi(CTalkTemplatePo template) {
        Song song = new Song();
        song.setTitle(template.getTalkTitle());
        List<List<String>> allVoicePathList = template.getAllVoicePathList();
        int size = allVoicePathList.size();
        for (int i = 0; i < size; i++) {
            filePriority = filePriority - 1;
            List<SongFile> songFiles = new ArrayList<>();
            List<String> strings = allVoicePathList.get(i);
            for (String string : strings) {
                SongFile songFile = new SongFile();
                songFile.setSongId(template.getId());
                songFile.setFilePath(string);
                songFile.setPriority(filePriority);
                songFile.setCurrentSize(template.getCurrentSize());
                songFile.setUkId(template.getUkId());
                songFile.setTotalSize(template.getTemplateSize());
                songFile.setSongTitle(template.getTalkTitle());
                songFiles.add(songFile);
            }
            song.add(songFiles);
        }
        return song;
    }

    public void addTemplate(CTalkTemplate talkTemplate) {
        // Set.add returns false for an id already present, which gives one queued copy per id. A
        // null id makes the skip-list set throw NullPointerException.
        if (!currentSet.add(talkTemplate.getId())) {
            return;
        }
        Song song = getSong(talkTemplate);
        addSong(song);
    }

    /**
     * Uses the same variant choice and priority numbering as addSong, but returns the files
     * instead of queueing them. It still uses up values from priorityNum and ignores currentSet.
     */
    public List<SongFile> convertTemplate(CTalkTemplate template) {
        Song song = getSong(template);
        List<List<SongFile>> songFiles = song.getSongFiles();

        List<SongFile> list = new ArrayList<>();
        if (songFiles.size() == 1) {
            for (SongFile songFile : songFiles.get(0)) {
                songFile.setPriority(priorityNum.decrementAndGet());
                songFile.setSongTitle(template.getTalkTitle());
                list.add(songFile);
            }
        } else {
            int random = new Random().nextInt(songFiles.size());
            for (SongFile songFile : songFiles.get(random)) {
                songFile.setPriority(priorityNum.decrementAndGet());
                songFile.setSongTitle(template.getTalkTitle());
                list.add(songFile);
            }
        }
        return list;
    }

    /**
     * Removes and returns the head. The value is 1 when the queue was empty and a refill was
     * tried, otherwise 0. The key is null if the queue stays empty, for example when no groups are
     * stored.
     */
    public Map.Entry<SongFile, Integer> pollSong(int order) {
        boolean isEmpty = false;
        if (isSongEmpty()) {
            isEmpty = true;
            if (order == 0) {
                initSongFile();
            } else {
                initOrderSongFile();
            }

        }
        this.currentSong = firstQueue.poll();
        return new AbstractMap.SimpleEntry<>(currentSong, isEmpty ? 1 : 0);
    }


    /**
     * Like pollSong, but the head is left in the queue, so repeated calls return the same file.
     */
    public Map.Entry<SongFile, Integer> peek(int order) {
        boolean isEmpty = false;
        if (isSongEmpty()) {
            isEmpty = true;
            if (order == 0) {
                initSongFile();
            } else {
                initOrderSongFile();
            }
        }
        this.currentSong = firstQueue.peek();
        return new AbstractMap.SimpleEntry<>(currentSong, isEmpty ? 1 : 0);
    }

    /**
     * Only forgets the id so that addTemplate accepts it again; files already queued stay in
     * firstQueue.
     */
    public void removeSong(Long songId) {
        if (songId == null) {
            return;
        }
        currentSet.remove(songId);
    }

    /**
     * Returns each queued title once, in the order the iterator first meets it, which is not play
     * order.
     */
    public ArrayList<String> getTitleList(int order) {
        if (isSongEmpty()) {
            if (order == 0) {
                initSongFile();
            } else {
                initOrderSongFile();
            }
        }
        ArrayList<String> titles = new ArrayList<>();
        Iterator<SongFile> iterator = firstQueue.iterator();
        Set<String> hashSet = new HashSet<>();
        while (iterator.hasNext()) {
            SongFile songFile = iterator.next();
            if (hashSet.contains(songFile.getSongTitle())) {
                continue;
            }
            hashSet.add(songFile.getSongTitle());
            titles.add(songFile.getSongTitle());
        }
        return titles;
    }

    public boolean isSongEmpty() {
        return firstQueue.isEmpty();

    }

    /**
     * Queues the song's own SongFile objects rather than clones, and overwrites their priority and
     * title.
     */
    public synchronized void addSong(Song song) {
        List<List<SongFile>> songFiles = song.getSongFiles();
        if (songFiles.size() == 1) {
            for (SongFile songFile : songFiles.get(0)) {
                songFile.setPriority(priorityNum.decrementAndGet());
                songFile.setSongTitle(song.getTitle());
                firstQueue.add(songFile);
            }
        } else {
            int random = new Random().nextInt(songFiles.size());
            for (SongFile songFile : songFiles.get(random)) {
                songFile.setPriority(priorityNum.decrementAndGet());
                songFile.setSongTitle(song.getTitle());
                firstQueue.add(songFile);
            }
        }
    }

    /**
     * hsPriorityNum is left as is, because the next refill into the emptied queue resets it.
     */
    public void stop() {
        if (!this.firstQueue.isEmpty()) {
            firstQueue.clear();
        }
        if (!this.songGroupData.isEmpty()) {
            songGroupData.destroy();
        }
        // Resets the shared static state along with the instance state, so inserts after an init
        // start again at Integer.MAX_VALUE - 1.
        priorityNum.set(Integer.MAX_VALUE);
        alreadyQueue.clear();
        newQueue.clear();
        currentSet.clear();
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * A Fisher-Yates shuffle in place: for each i from the end, the element at i is swapped with
     * one at a random j in 0..i.
     */
    private void randomizeList(List<Song> list) {
        int size = list.size();
        Random random = new Random();
        for (int i = size - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            Collections.swap(list, i, j);
        }
    }

}
