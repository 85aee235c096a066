/*
 * Lets the user pick an app theme from a grid of the themes the current site offers, then applies
 * it by restarting the app. onCreate builds the list from the site's theme ids. It looks each id
 * up in the style-keyed table, stamps the id on the entry and marks the entry matching the stored
 * theme. apply, reached from the menu, reads the adapter's checked entry, saves it and starts a
 * fresh task before ending the process, so the chosen style is in force from the next launch.
 */
package com.quatevik.bilhetesconsultas;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.GridView;

import com.quatevik.bilhetesconsultas.adapters.ThemeAdapter;
import com.quatevik.bilhetesconsultas.models.Theme;

import java.util.ArrayList;
import java.util.HashMap;

public class ThemeActivity extends BaseActivity {
  private ThemeAdapter themeAdapter;
  private GridView gridView;
  /**
   * Themes in the order the site lists them; this same list is handed to the adapter in onCreate.
   */
  private ArrayList<Theme> themes = new ArrayList<>();
  private Theme currentTheme = null;

  /**
   * Maps a style resource id to its display entry: name, key, preview image URL and, for some, a
   * trailing true flag. Only ids present here can appear in the grid. As an instance field, each
   * activity gets its own Theme objects, which onCreate then mutates.
   */
  private HashMap<Integer, Theme> themesMap = new HashMap<Integer, Theme>(){{
    put(R.style.AppTheme_Dark2_NoAction, new Theme("Principal", "dark_main", "https://i.imgur.com/nRh2hjc.jpg"));
    put(R.style.AppTheme_Dark_NoAction, new Theme("Clássico", "dark_classic", "https://i.imgur.com/valVTgx.jpg"));
    put(R.style.AppTheme_LightCupBlue_NoAction, new Theme("Copa do Mundo 1", "light_cup_blue", "https://i.imgur.com/gtdO3j4.jpg"));
    put(R.style.AppTheme_LightCupRed_NoAction, new Theme("Copa do Mundo 2", "light_cup_red", "https://i.imgur.com/lmxWoVl.jpg"));
    put(R.style.AppTheme_DarkBlue_NoAction, new Theme("Azul Escuro", "dark_blue", "https://i.imgur.com/u0I3EHG.jpg"));
    put(R.style.AppTheme_DarkYellow_NoAction, new Theme("Escuro Amarelo", "dark_yellow", "https://i.imgur.com/iha6gJr.jpg"));
    put(R.style.AppTheme_Black_NoAction, new Theme("Preto", "black", "https://i.imgur.com/EN1Ygu5.jpg"));
    put(R.style.AppTheme_Light_NoAction, new Theme("Azul / Claro", "light_blue", "https://i.imgur.com/Y0um4IZ.jpg"));
    put(R.style.AppTheme_Light_Green_NoAction, new Theme("Verde / Claro", "light_green", "https://i.imgur.com/WnMYcs4.jpg"));
    put(R.style.AppTheme_LightBlack_NoAction, new Theme("Preto / Branco", "light_black", "https://i.imgur.com/h0e0ucJ.jpg"));
    put(R.style.AppTheme_DarkGrayBrown_NoAction, new Theme("Cinza e Marrom", "gray_brown", null));
    put(R.style.AppTheme_LightYellow_NoAction, new Theme("Amarelo", "light_yellow", "https://i.imgur.com/AjiovjZ.jpg", true));
    put(R.style.AppTheme_LightBlueWhite_NoAction, new Theme("Azul", "light_blue_white", "https://i.imgur.com/0kiEiYD.jpg", true));
    put(R.style.AppTheme_LightBlue2White_NoAction, new Theme("Azul Meia Noite", "light_blue2_white", "https://i.imgur.com/34MMWsk.jpg", true));
    put(R.style.AppTheme_LightMidBlueWhite_NoAction, new Theme("Azul Marinho", "light_midblue_white", "https://i.imgur.com/KLKznUW.jpg", true));
    put(R.style.AppTheme_LightBlueArenaWhite_NoAction, new Theme("Azul 4", "light_blue_arena_white", "", true));
    put(R.style.AppTheme_LightGreenWhite_NoAction, new Theme("Verde Mar", "light_green_white", "https://i.imgur.com/jgf8Vye.jpg", true));
    put(R.style.AppTheme_LightGreen2White_NoAction, new Theme("Verde Escuro","light_green2_white", "https://i.imgur.com/rUcMgx3.jpg",true));
    put(R.style.AppTheme_LightPurpleWhite_NoAction, new Theme("Roxo", "light_purple_white", "https://i.imgur.com/jsCC7u8.jpg", true));
    put(R.style.AppTheme_LightRedWhite_NoAction, new Theme("Vermelho", "light_red_white", "https://i.imgur.com/1abnlOa.jpg", true));
    put(R.style.AppTheme_LightPink_NoAction, new Theme("Rosa", "light_pink", "https://imgur.com/k4a4CnD.jpg", true));
  }};

  /**
   * Needs onCreate to have run so themeAdapter exists. If the checked theme already equals the
   * stored one, nothing happens; otherwise the choice is logged, saved and the app restarted.
   */
  public void apply() {
    currentTheme = themeAdapter.getChecked();
    if (utils.getTheme(this) == currentTheme.getId()) {
      return;
    }

    Bundle bundle = new Bundle();
    bundle.putString("item_id", currentTheme.getName());
    bundle.putString("content_type", "theme");
    firebase.a("select_content", bundle);
    firebase.d("Theme", currentTheme.getName());

    // Must be saved before the restart below, because the process exits right after startActivity.
    utils.setUserTheme(currentTheme.getId());

    Intent intent = getIntent();
    Intent nextIntent;
    // Returns to ApostarActivity only when the caller passed an activity extra containing that
    // name; a missing extra or any other value goes to MainActivity.
    if (!intent.hasExtra("activity")) {
      nextIntent = new Intent(ThemeActivity.this, MainActivity.class);
    } else {
      if (intent.getStringExtra("activity").contains("ApostarActivity")) {
        nextIntent = new Intent(ThemeActivity.this, ApostarActivity.class);
      } else {
        nextIntent = new Intent(ThemeActivity.this, MainActivity.class);
      }
    }
    // CLEAR_TASK together with NEW_TASK drops the whole back stack, so no earlier activity
    // survives with the old style.
    nextIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(nextIntent);

    // Ends the process so the next activity starts in a new process with the saved style.
    Runtime.getRuntime().exit(0);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_theme);
    setUpToolbar(true);

    int currentTheme = utils.getTheme(this);
    // Ids with no table entry are skipped with a toast, e.g. an unknown id 12345 shows "Tema com
    // id 12345 não existe".
    for (int theme : betSite.getThemes()) {
      if (themesMap.containsKey(theme)) {
        Theme classObj = themesMap.get(theme);
        classObj.setId(theme);
        // Marks the entry whose id matches the stored theme; if the site list lacks that id, no
        // entry starts checked.
        classObj.setChecked(theme == currentTheme);
        themes.add(classObj);
      } else {
        utils.toast("Tema com id "+theme+" não existe");
      }
    }

    gridView = (GridView) findViewById(R.id.gridview);
    themeAdapter = new ThemeAdapter(this, themes);
    gridView.setAdapter(themeAdapter);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_themes, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        break;
      case R.id.menu_apply:
        apply();
        break;
      case R.id.menu_card_format:
        dialog.showCardStyleDialog(MainActivity.class);
        break;
    }
    return super.onOptionsItemSelected(item);
  }
}
