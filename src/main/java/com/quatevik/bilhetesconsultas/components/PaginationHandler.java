/*
 * Drives a page bar of up to seven TextView slots and previous/next arrows inside the given root
 * view. It shows the first page, the last page, the neighbours of the selected page, and "..."
 * markers for skipped runs. A tap on a number, an arrow, or a page typed into the "..." dialog
 * goes through clickPage. That method records the page, highlights it, sets a loading flag and
 * passes the page to the OnPageSelected callback. Further clicks are ignored until refreshGUI
 * clears the flag, so after loading the caller should call setLastPageNumber and then refreshGUI.
 */
package com.quatevik.bilhetesconsultas.components;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.quatevik.bilhetesconsultas.R;
import com.quatevik.bilhetesconsultas.utils.Callback;
import com.quatevik.bilhetesconsultas.utils.Dialog;
import com.quatevik.bilhetesconsultas.utils.Utils;

import java.util.ArrayList;

public class PaginationHandler {
    private Context context;
    private View root, pagePrevious, pageNext;
    private Utils utils;
    private Dialog dialog;
    /**
     * Seven slots fit the widest layout refreshGUI builds: first page, gap, three neighbours, gap,
     * last page.
     */
    private TextView[] pages = new TextView[7];
    /**
     * Pages are 1-based and the selected page starts at 1.
     */
    private int selectedPage = 1, lastPageNumber = 1;
    /**
     * Set by clickPage and cleared only by refreshGUI; while it is true every click is dropped.
     */
    private boolean isLoading = false;
    private OnPageSelected onPageSelected;

    public PaginationHandler(Context context, View root, int lastPageNumber, OnPageSelected onPageSelected) {
        this.root = root;
        this.context = context;
        this.dialog = new Dialog(context);
        this.utils = new Utils(context);

        // Pagination controls
        pagePrevious = root.findViewById(R.id.pagePrevious);
        pageNext = root.findViewById(R.id.pageNext);

        pages[0] = root.findViewById(R.id.page1);
        pages[1] = root.findViewById(R.id.page2);
        pages[2] = root.findViewById(R.id.page3);
        pages[3] = root.findViewById(R.id.page4);
        pages[4] = root.findViewById(R.id.page5);
        pages[5] = root.findViewById(R.id.page6);
        pages[6] = root.findViewById(R.id.page7);

        // Hide Pagination
        pagePrevious.setVisibility(View.GONE);
        pageNext.setVisibility(View.GONE);

        pagePrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no range check here; refreshGUI makes this arrow invisible on page 1
                // and the next arrow invisible on the last page.
                clickPage(getSelectedPage() - 1);
            }
        });
        pageNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickPage(getSelectedPage() + 1);
            }
        });

        for (int i = 0; i < pages.length; i++) {
            // Hide Pagination
            pages[i].setVisibility(View.GONE);

            // All seven slots share one listener that reads the page from the slot's current text.
            pages[i].setOnClickListener(onPageClicked());
        }

        this.lastPageNumber = lastPageNumber;
        this.onPageSelected = onPageSelected;

        // Runs while selectedPage is still 1, so the first render highlights page 1.
        refreshGUI();
    }

    /**
     * Matches each slot's text against the selected number, so a "..." slot is never highlighted.
     */
    private void highlightSelected() {
        for (int i = 0; i < pages.length; i++) {
            if (pages[i].getText().toString().contentEquals(getSelectedPage() + ""))
                pages[i].setBackgroundColor(Utils.getColor(context, R.attr.colorAccent));
            else
                pages[i].setBackgroundColor(Color.TRANSPARENT);
        }
    }

    private View.OnClickListener onPageClicked() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof TextView) {
                    String value = ((TextView) v).getText().toString();

                    if (value.contains("...")) {
                        // More pages
                        utils.inputDialog("Página", "", getSelectedPage() + "", 2, "OK", "Cancelar", new Callback.InputDialogCallback() {
                            @Override
                            public void execute(String text) {
                                try {
                                    int page = Integer.parseInt(text);
                                    if (page < 1 || page > getLastPageNumber())
                                        utils.toast("Valor inválido");
                                    else
                                        clickPage(page);
                                } catch (Exception err) {
                                    utils.toast("Valor inválido");
                                }
                            }
                        });
                    } else {
                        // Page
                        try {
                            // Text that does not parse as a number is ignored without feedback.
                            int page = Integer.parseInt(value);
                            clickPage(page);
                        } catch (Exception err) {
                            // Do Nothing
                        }
                    }
                }
            }
        };
    }

    public void clickPage(int page) {
        if (isLoading)
            return;

        // The page is stored and highlighted before the load starts, so the tap shows at once, but
        // the numbers stay from the previous layout until refreshGUI runs.
        selectedPage = page;

        highlightSelected();

        isLoading = true;

        // Passing this handler lets the callback call setLastPageNumber and refreshGUI on it when
        // the load finishes.
        if (onPageSelected != null)
            onPageSelected.execute(PaginationHandler.this, page);
    }

    public int getLastPageNumber() {
        return lastPageNumber;
    }

    public int getSelectedPage() {
        return selectedPage;
    }

    /**
     * Rebuilds the bar from selectedPage and lastPageNumber. Example with last 10 and selected 5:
     * the list becomes 1,4,5,6,10, then gaps give 1,0,4,5,6,0,10, shown as 1 ... 4 5 6 ... 10.
     */
    public void refreshGUI() {
        // Pagination
        if (lastPageNumber <= 1)
            root.setVisibility(View.GONE);
        else
            root.setVisibility(View.VISIBLE);

        // Re-enables clicks; this is the only place that clears the loading flag.
        isLoading = false;

        int selected = getSelectedPage();

        ArrayList<Integer> pagination = new ArrayList<>();
        pagination.add(1);
        // 0 - Means Continue

        // Previous Button
        if (selected == 1) {
            pagePrevious.setVisibility(View.INVISIBLE);
        } else {
            pagePrevious.setVisibility(View.VISIBLE);
        }

        // Next Button
        if (selected == lastPageNumber) {
            pageNext.setVisibility(View.INVISIBLE);
        } else {
            pageNext.setVisibility(View.VISIBLE);
        }

        // Only pages strictly between the first and the last are considered, so 1 and
        // lastPageNumber are never added twice; for example, selected 1 of 3 adds just 2.
        for (int i = 2; i < lastPageNumber; i++) {
            if (i == selected - 1 || i == selected || i == selected + 1) {
                if (!pagination.contains(i)) {
                    pagination.add(i);
                }
            }
        }

        // Add last page
        if (lastPageNumber > 1)
            pagination.add(lastPageNumber);

        // Insert gap markers between non-consecutive pages
        int lastNum = pagination.get(0);
        // A 0 goes in only where a page is more than one above the previous one, such as 1
        // followed by 4; i++ then steps past the inserted marker.
        for (int i = 1; i < pagination.size(); i++) {
            if (pagination.get(i) == 0) {
                lastNum = pagination.get(i);
            } else if (pagination.get(i) - 1 > lastNum) {
                // Insert gap marker
                lastNum = pagination.get(i);
                pagination.add(i, 0);
                i++;
            } else {
                lastNum = pagination.get(i);
            }
        }


        // Update buttons
        int p = 0;
        // Fills slots in list order; the list never has more than seven entries, the size of the
        // slot array.
        for (int i = 0; i < pagination.size(); i++) {
            TextView btn = pages[p];

            btn.setVisibility(View.VISIBLE);
            if (pagination.get(i) == 0) {
                btn.setText("...");
            } else {
                btn.setText(pagination.get(i) + "");
            }

            p++;
        }

        // Hide other buttons
        for (int i = p; i < pages.length; i++)
            pages[i].setVisibility(View.GONE);

        // Must run after the texts are set, because highlighting matches by text.
        highlightSelected();
    }

    /**
     * Values below 1 are raised to 1; the bar shows the change only after refreshGUI is called.
     */
    public void setLastPageNumber(int lastPageNumber) {
        this.lastPageNumber = lastPageNumber;

        if(this.lastPageNumber < 1)
            this.lastPageNumber = 1;
    }

    /**
     * Receives the handler and the 1-based page chosen, and runs with the loading flag already
     * set.
     */
    public abstract static class OnPageSelected {
        public abstract void execute(PaginationHandler p, Integer pageNumber);
    }
}
