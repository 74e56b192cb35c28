package androidx.recyclerview;

public final class R {
    private R() {}

    public static final class attr {
        public static int fastScrollEnabled = 2130969067;
        public static int fastScrollHorizontalThumbDrawable = 2130969068;
        public static int fastScrollHorizontalTrackDrawable = 2130969069;
        public static int fastScrollVerticalThumbDrawable = 2130969070;
        public static int fastScrollVerticalTrackDrawable = 2130969071;
        public static int layoutManager = 2130969233;
        public static int recyclerViewStyle = 2130969553;
        public static int reverseLayout = 2130969562;
        public static int spanCount = 2130969650;
        public static int stackFromEnd = 2130969665;

        private attr() {}
    }

    public static final class dimen {
        public static int fastscroll_default_thickness = 2131165371;
        public static int fastscroll_margin = 2131165372;
        public static int fastscroll_minimum_range = 2131165373;
        public static int item_touch_helper_max_drag_scroll_per_frame = 2131165382;
        public static int item_touch_helper_swipe_escape_max_velocity = 2131165383;
        public static int item_touch_helper_swipe_escape_velocity = 2131165384;

        private dimen() {}
    }

    public static final class id {
        public static int item_touch_helper_previous_elevation = 2131362211;

        private id() {}
    }

    public static final class styleable {
        public static int RecyclerView_android_clipToPadding = 0x00000001;
        public static int RecyclerView_android_descendantFocusability = 0x00000002;
        public static int RecyclerView_android_orientation = 0x00000000;
        public static int RecyclerView_fastScrollEnabled = 0x00000003;
        public static int RecyclerView_fastScrollHorizontalThumbDrawable = 0x00000004;
        public static int RecyclerView_fastScrollHorizontalTrackDrawable = 0x00000005;
        public static int RecyclerView_fastScrollVerticalThumbDrawable = 0x00000006;
        public static int RecyclerView_fastScrollVerticalTrackDrawable = 0x00000007;
        public static int RecyclerView_layoutManager = 0x00000008;
        public static int RecyclerView_reverseLayout = 0x00000009;
        public static int RecyclerView_spanCount = 0x0000000a;
        public static int RecyclerView_stackFromEnd = 0x0000000b;
        public static int[] RecyclerView = {
                16842948, 16842987, 16842993,
                2130969067, 2130969068, 2130969069,
                2130969070, 2130969071, 2130969233,
                2130969562, 2130969650, 2130969665
        };

        private styleable() {}
    }
}
