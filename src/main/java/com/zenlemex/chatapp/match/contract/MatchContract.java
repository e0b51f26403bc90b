/*
 * Only interfaces: View2 is typed on Presenter and Presenter on View2 through BaseView and
 * BasePresenter, so the two sides of the deck are paired without naming any implementing class.
 */
package com.zenlemex.chatapp.match.contract;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;
import com.zenlemex.chatapp.match.model.MatchCardModel;

import java.util.List;

/**
 * Match card deck: the presenter keeps the cards, the view shows them and the match animation.
 */
public interface MatchContract {
    interface View2 extends BaseView<Presenter> {
        BaseMFragmentActivity getHostActivity();

        void showUserList(List<MatchCardModel> list);

        /** Both users like each other: the view plays the match animation. */
        void showMatchAnimation(MatchCardModel matchCardModel);

        void showLikeTips();
    }

    interface Presenter extends BasePresenter<View2> {
        MatchCardModel getCurrentUser();

        void loadCards();

        /**
         * Both decisions take the card they act on rather than reading getCurrentUser, so the
         * caller chooses which card is meant.
         */
        void likeUser(MatchCardModel matchCardModel);

        void dislikeUser(MatchCardModel matchCardModel);
    }
}
