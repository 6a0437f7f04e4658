package com.kk.sleep.recommendation.card;

/**
 * One recommended account shown as a card: its id and avatar address.
 */
public class RecommendationCard {

    public int accountId;
    public String imageUrl;

    public RecommendationCard(int accountId, String imageUrl) {
        this.accountId = accountId;
        this.imageUrl = imageUrl;
    }
}
