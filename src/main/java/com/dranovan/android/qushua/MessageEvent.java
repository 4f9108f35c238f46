/*
 * Groups small event classes passed as typed messages. Three carry no data and are told apart only
 * by their class. Two carry one public field set in the constructor.
 */
package com.dranovan.android.qushua;

public class MessageEvent {

    public static class MainChangeTab {
        public int index;

        public MainChangeTab(int index) {
            this.index = index;
        }
    }

    public static class ShowMainLottieAnim {

    }

    public static class NotifyAmountChange {

    }

    public static class ReloadQuestionProgress {

    }

    public static class ShowWithDrawTipsAnim {
        public boolean isShowTips;

        public ShowWithDrawTipsAnim(boolean isShowTips) {
            this.isShowTips = isShowTips;
        }
    }
}
