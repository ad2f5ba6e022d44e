// Stand-in for the host platform's group of radio option cards: clicking a card selects it alone and tells the listener.
package com.welvitro.ready.ui.components.designkit.optioncard;

import java.util.List;
import java.util.function.Consumer;

public class SBOptionCardGroup {
    private final List<SBOptionCard> cards;
    private Consumer<SBOptionCard> onSelectionChanged = card -> {
    };

    public SBOptionCardGroup(SBOptionCard... cards) {
        this.cards = List.of(cards);
        for (SBOptionCard card : cards) {
            card.setOnClickAction(() -> select(card));
        }
    }

    public void setOnSelectionChanged(Consumer<SBOptionCard> onSelectionChanged) {
        this.onSelectionChanged = onSelectionChanged;
    }

    public void select(SBOptionCard selectedCard) {
        cards.forEach(card -> card.setSelected(card == selectedCard));
        onSelectionChanged.accept(selectedCard);
    }

    public boolean isSelected(SBOptionCard card) {
        return card.isSelected();
    }
}
