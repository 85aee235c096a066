/*
 * Builds, wires and shows AlertDialogs in code for the app's screens: plain messages and yes/no
 * questions, password, stake and code inputs, list, printer and category pickers, status and style
 * choices, ticket displays and a captcha page. Views are made by input() and laid out by box().
 * Input dialogs go through showChecked, which keeps the dialog open until the validating callback
 * returns true, so refused text stays in the fields. Style pickers write their choice through
 * Utils and then recreate the activity or restart the task so the new value is read.
 */
package com.quatevik.bilhetesconsultas.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quatevik.bilhetesconsultas.ThemeActivity;
import com.quatevik.bilhetesconsultas.bet_sites.BetSite;
import com.quatevik.bilhetesconsultas.managers.BluetoothManager;
import com.quatevik.bilhetesconsultas.managers.Device;
import com.quatevik.bilhetesconsultas.models.Aposta;
import com.quatevik.bilhetesconsultas.models.Banca;
import com.quatevik.bilhetesconsultas.models.BetSelecionado;
import com.quatevik.bilhetesconsultas.models.Categoria;
import com.quatevik.bilhetesconsultas.models.IdName;
import com.quatevik.bilhetesconsultas.models.Jogo;
import com.quatevik.bilhetesconsultas.models.SelectableItem;

import net.renvenex.helpers.AppException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.NewApiClient;

/**
 * The app's dialog factory. Each show method builds its dialog in code, runs the given callbacks
 * from its buttons, and stores the style choices under the keys their readers use.
 */
public class Dialog {
    /**
     * Most dialogs are built on this context; the methods that take an Activity build on that one
     * instead.
     */
    private final Context context;
    /**
     * One Utils for this context, used for toasts, progress, stored data and dp conversion.
     */
    private final Utils utils;

    public Dialog(Context context) {
        this.context = context;
        this.utils = new Utils(context);
    }

    // ---- progress and clipboard

    public void launchProgress(String message) {
        utils.launchProgress(null, message);
    }

    public void dismissProgress() {
        Utils.dismissProgress();
    }

    /**
     * The button pastes the clipboard text into target and hands it to the callback. An empty
     * clipboard only shows a message.
     */
    public void setClipboardPaste(View btnPaste, final EditText target, final Callback.GenericCallback<String> callback) {
        // Without the button or the field there is nothing to wire, so the call is ignored.
        if (btnPaste == null || target == null)
            return;
        btnPaste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                String text = "";
                // hasPrimaryClip alone does not promise an item, so the count is checked before
                // getItemAt(0).
                if (clipboard != null && clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemCount() > 0) {
                    ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
                    // coerceToText also gives text for a URI or intent clip. The trim makes a clip
                    // of only spaces count as empty.
                    text = String.valueOf(item.coerceToText(context)).trim();
                }
                if (text.isEmpty()) {
                    utils.toast("Nada para colar");
                    return;
                }
                target.setText(text);
                // Puts the cursor after the pasted text.
                target.setSelection(text.length());
                if (callback != null)
                    callback.execute(text);
            }
        });
    }

    // ---- messages and questions

    public void showAlertDialog(String title, String message, String button, final Callback.VoidCallback callback) {
        // Back or a touch outside still closes this dialog, and then the callback does not run.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null)
                            callback.execute();
                    }
                })
                .show();
    }

    public void showAskDialog(String message, Callback.VoidCallback yes) {
        showAskDialog(null, message, yes);
    }

    public void showAskDialog(String title, String message, Callback.VoidCallback yes) {
        // Only yes is given, so answering no or cancelling just closes the dialog.
        showAskFullDialog(title, message, "Sim", "Não", yes, null);
    }

    /**
     * The negative button and a cancel (back or touch outside) both run no, when given.
     */
    public void showAskFullDialog(String title, String message, String yesTitle, String noTitle, final Callback.VoidCallback yes, final Callback.VoidCallback no) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(yesTitle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (yes != null)
                            yes.execute();
                    }
                })
                .setNegativeButton(noTitle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (no != null)
                            no.execute();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    // Without this listener, back or an outside touch would close the dialog
                    // without telling the caller.
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (no != null)
                            no.execute();
                    }
                })
                .show();
    }

    // ---- inputs

    /**
     * Asks for the login password stored by LoginActivity; only the right one runs callback.
     */
    public void checkPass(final Callback.VoidCallback callback) {
        // The password variation hides what is typed.
        final EditText input = input("Senha", null, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Cancel has no listener, so cancelling runs nothing.
        showChecked(new AlertDialog.Builder(context).setTitle("Digite sua senha").setView(box(input)).setNegativeButton("Cancelar", null), "OK", new Callback.ReturnCallback<Boolean>() {
            @Override
            public Boolean execute() {
                String pass = input.getText().toString();
                if (pass.isEmpty()) {
                    utils.toast("Digite a senha");
                    return false;
                }
                if (!utils.checkPass(pass)) {
                    utils.toast("Senha incorreta");
                    return false;
                }
                // The callback runs before the dialog closes, since showChecked dismisses only
                // after this returns true.
                callback.execute();
                return true;
            }
        });
    }

    /**
     * Asks for the stake. A decimal value is accepted only when decimal is set; an empty, zero or
     * unreadable value is refused and the dialog stays open.
     */
    public void showValorDialog(float valor, final boolean decimal, final Callback.GenericCallback<Float> callback) {
        // A previous stake fills the field. With decimals 12.5 shows as 12.50 (Locale.US, so a
        // point). Without them it is truncated, so 12.9 shows 12. A stake of 0 or less leaves the
        // field empty, showing the hint.
        final EditText input = input("Valor", valor > 0 ? (decimal ? String.format(Locale.US, "%.2f", valor) : String.valueOf((int) valor)) : null,
                InputType.TYPE_CLASS_NUMBER | (decimal ? InputType.TYPE_NUMBER_FLAG_DECIMAL : 0));
        showChecked(new AlertDialog.Builder(context).setTitle("Valor da aposta").setView(box(input)).setNegativeButton("Cancelar", null), "OK", new Callback.ReturnCallback<Boolean>() {
            @Override
            public Boolean execute() {
                // parseValor shows its own message, so a null here only keeps the dialog open.
                Float value = parseValor(input.getText().toString(), decimal);
                if (value == null)
                    return false;
                callback.execute(value);
                return true;
            }
        });
    }

    /**
     * Asks for a pre-ticket code to repeat. Title and message fall back to the generic ones.
     */
    public void showRepetirBilheteDialog(Activity activity, Banca banca, final Callback.InputDialogCallback callback, String title, String message) {
        final EditText input = input("Código", null, InputType.TYPE_CLASS_TEXT);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title != null ? title : "Repetir bilhete")
                .setMessage(message != null ? message : "Digite o código do bilhete" + (banca != null ? " da " + banca.getName() : ""))
                .setView(box(input))
                .setNegativeButton("Cancelar", null);
        showChecked(builder, "Importar", new Callback.ReturnCallback<Boolean>() {
            @Override
            public Boolean execute() {
                // Only trimmed: unlike showBilheteDialog, no site is checked against the code
                // here.
                String code = input.getText().toString().trim();
                if (code.isEmpty()) {
                    utils.toast("Digite o código do bilhete");
                    return false;
                }
                callback.execute(code);
                return true;
            }
        });
    }

    /**
     * Shows the code with the sites whose pattern it matches. Consultar hands on the code, the
     * chosen site's id and the extra code written after ":" (as "Copiar código" gives it). A code
     * no site accepts is refused. Cancelling runs cancelCallback; a dialog that can't be shown runs
     * failCallback.
     */
    public void showBilheteDialog(Activity activity, String bilhete, final Callback.TicketCallback callback, final Callback.FailCallback cancelCallback, Callback.FailCallback failCallback) {
        // Any exception while building or showing the dialog goes to failCallback with its message
        // instead of reaching the caller.
        try {
            final EditText input = input("Código do bilhete", bilhete, InputType.TYPE_CLASS_TEXT);
            final Spinner spinner = new Spinner(activity);
            final ArrayList<Banca> bancas = new ArrayList<>();
            // The adapter shares the bancas list, so fillBancas's changes appear once
            // notifyDataSetChanged is called.
            final ArrayAdapter<Banca> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, bancas);
            spinner.setAdapter(adapter);
            // Only the part before ':' is matched, so "ABC123:45" lists the sites for "ABC123".
            fillBancas(bancas, splitCode(input.getText().toString())[0]);
            adapter.notifyDataSetChanged();
            input.addTextChangedListener(new android.text.TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(android.text.Editable s) {
                    // Re-filters on each edit so the site list follows what is typed.
                    fillBancas(bancas, splitCode(s.toString())[0]);
                    adapter.notifyDataSetChanged();
                }
            });

            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle("Consultar bilhete")
                    .setView(box(input, spinner))
                    .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                        // Both the button and back/outside cancel send the same message to
                        // cancelCallback.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (cancelCallback != null)
                                cancelCallback.execute("Consulta cancelada");
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (cancelCallback != null)
                                cancelCallback.execute("Consulta cancelada");
                        }
                    });
            showChecked(builder, "Consultar", new Callback.ReturnCallback<Boolean>() {
                @Override
                public Boolean execute() {
                    String[] code = splitCode(input.getText().toString());
                    if (code[0].isEmpty()) {
                        utils.toast("Digite o código do bilhete");
                        return false;
                    }
                    // Checked again on submit, because the spinner falls back to every site when
                    // nothing matches and could still show a site the code doesn't fit.
                    ArrayList<Banca> matching = Banca.getBancas(utils, code[0]);
                    if (matching.isEmpty()) {
                        utils.toast("Código de bilhete inválido");
                        return false;
                    }
                    // A spinner choice is kept only when it accepts the code. Otherwise the first
                    // matching site is used, as when the list still shows every site.
                    Banca banca = (Banca) spinner.getSelectedItem();
                    if (banca == null || !matching.contains(banca))
                        banca = matching.get(0);
                    // code[1] is null when no extra was typed.
                    callback.execute(code[0], banca.getId(), code[1]);
                    return true;
                }
            });
        } catch (Exception e) {
            if (failCallback != null)
                failCallback.execute(e.getMessage());
        }
    }

    /**
     * The sites matching the code, or every site when none does.
     */
    private void fillBancas(ArrayList<Banca> bancas, String code) {
        // Cleared in place because the adapter holds this same list object.
        bancas.clear();
        bancas.addAll(Banca.getBancas(utils, code));
        // An empty or unknown code falls back to every site, so the spinner still offers a choice.
        if (bancas.isEmpty())
            bancas.addAll(Banca.getBancas(utils));
    }

    /**
     * "CODE:EXTRA" gives {"CODE", "EXTRA"}; a code with no ":" gives a null extra.
     */
    private static String[] splitCode(String text) {
        // Null is treated as empty text.
        String code = text == null ? "" : text.trim();
        // Only the first ':' splits, so "A:B:C" gives {"A", "B:C"}.
        int i = code.indexOf(':');
        if (i < 0)
            return new String[]{code, null};
        String extra = code.substring(i + 1).trim();
        // An empty extra, as in "ABC:", becomes null, the same as when no ':' was typed.
        return new String[]{code.substring(0, i).trim(), extra.isEmpty() ? null : extra};
    }

    /**
     * Changes the logged user's password on the site. Empty fields and a confirmation that
     * differs are refused.
     */
    public void showChangePassDialog(final BetSite betSite) {
        int type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        final EditText old = input("Senha atual", null, type);
        final EditText pass = input("Nova senha", null, type);
        final EditText confirm = input("Confirmar nova senha", null, type);
        showChecked(new AlertDialog.Builder(context).setTitle("Alterar senha").setView(box(old, pass, confirm)).setNegativeButton("Cancelar", null), "Alterar", new Callback.ReturnCallback<Boolean>() {
            @Override
            public Boolean execute() {
                String newPass = pass.getText().toString();
                // An empty confirmation isn't caught here; it then differs from the non-empty new
                // password and fails the next check.
                if (old.getText().length() == 0 || newPass.isEmpty()) {
                    utils.toast("Preencha todos os campos");
                    return false;
                }
                // contentEquals compares the String with the Editable's characters directly.
                if (!newPass.contentEquals(confirm.getText())) {
                    utils.toast("As senhas não conferem");
                    return false;
                }
                // The dialog closes as soon as the request starts. The outcome is reported only by
                // a toast, so a failed change has to be typed again in a new dialog.
                utils.launchProgress(null, "Alterando senha...");
                betSite.changePassword(old.getText().toString(), newPass, new NewApiClient.BooleanCallback() {
                    @Override
                    public void onSuccess(Boolean result) {
                        // Both outcomes close the progress opened just above.
                        Utils.dismissProgress();
                        utils.toast("Senha alterada!");
                    }

                    @Override
                    public void onFail(AppException e) {
                        Utils.dismissProgress();
                        utils.toast("Falha ao alterar senha: " + e.getMessage());
                    }
                });
                return true;
            }
        });
    }

    // ---- lists

    /**
     * The adapter's rows do the selecting; OK runs the callback, which reads the selection.
     */
    public void showSelectDialog(String title, RecyclerView.Adapter adapter, final Callback.VoidCallback callback) {
        // A RecyclerView lays out nothing without a layout manager.
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(recyclerView)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // callback must not be null here, unlike in the other dialogs.
                        callback.execute();
                    }
                })
                .setNegativeButton("Cancelar", null)
                .show();
    }

    public void showSpinnerDialog(String title, String message, ArrayList<? extends SelectableItem> items, Callback.GenericCallback<SelectableItem> callback) {
        ArrayList<String> names = new ArrayList<>();
        for (SelectableItem item : items)
            names.add(item.getName());
        // Copied into a list of the base type so it fits showSpinner's single T. It starts on the
        // first entry and has no cancel callback.
        showSpinner(title, message, new ArrayList<SelectableItem>(items), names, 0, callback, null);
    }

    public <T extends IdName> void showSpinnerGenericDialog(String title, String message, ArrayList<T> items, int selected, Callback.GenericCallback<T> callback, Callback.GenericCallback<String> cancelCallback) {
        ArrayList<String> names = new ArrayList<>();
        for (T item : items)
            names.add(item.getName());
        showSpinner(title, message, items, names, selected, callback, cancelCallback);
    }

    private <T> void showSpinner(String title, String message, final List<T> items, List<String> names, int selected, final Callback.GenericCallback<T> callback, final Callback.GenericCallback<String> cancelCallback) {
        final Spinner spinner = new Spinner(context);
        spinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, names));
        // A position out of range, such as -1, is ignored and the spinner starts on its first row.
        if (selected >= 0 && selected < items.size())
            spinner.setSelection(selected);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setView(box(spinner))
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A list with no items gives an invalid position (-1), so OK then does
                        // nothing.
                        int position = spinner.getSelectedItemPosition();
                        if (position >= 0 && position < items.size())
                            callback.execute(items.get(position));
                    }
                })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both the button and back/outside cancel report "Cancelado".
                        if (cancelCallback != null)
                            cancelCallback.execute("Cancelado");
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (cancelCallback != null)
                            cancelCallback.execute("Cancelado");
                    }
                })
                .show();
    }

    /**
     * Lists the paired and attached printers; the one tapped goes to the callback. "Parear nova"
     * opens the system's Bluetooth screen through the manager.
     */
    public void showImpressoraDialog(final List<Device> devices, final Callback.GenericCallback<Device> callback, final BluetoothManager manager) {
        String[] names = new String[devices.size()];
        for (int i = 0; i < devices.size(); i++) {
            Device device = devices.get(i);
            // A device with no name is shown as "Impressora", with its address on a second line.
            names[i] = (device.getName() != null ? device.getName() : "Impressora") + "\n" + device.getAddress();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("Selecione a impressora")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row's index. It matches devices because names was
                        // built in the same order. setItems closes the dialog after the tap.
                        callback.execute(devices.get(which));
                    }
                })
                .setNegativeButton("Cancelar", null);
        // The pairing button appears only when a manager is given.
        if (manager != null)
            builder.setNeutralButton("Parear nova", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    manager.openBluetoothScreen();
                }
            });
        builder.show();
    }

    /**
     * Picks the category the ticket is saved in. The button stores the choice on the ticket, then
     * runs saveCallback (which writes it) and afterCallback.
     */
    public void showSpinnerCategorias(final Aposta aposta, Categoria selected, String buttonTitle, final Callback.VoidCallback saveCallback, final Callback.VoidCallback afterCallback, final Callback.VoidCallback cancelCallback) {
        final BD bd = BD.getInstance(context);
        final ArrayList<Categoria> categorias = bd.getCategorias();
        // A database with no categories gets the default one inserted and read back, so the
        // spinner has something to pick.
        if (categorias.isEmpty()) {
            bd.insertCategoriaDefault();
            categorias.addAll(bd.getCategorias());
        }
        final Spinner spinner = new Spinner(context);
        spinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, categorias));
        // An explicit selected category wins over the one stored on the ticket.
        int current = selected != null ? selected.getId() : aposta.getCategoria();
        // With no matching id the spinner stays on the first category. If two share an id, the
        // later one is selected.
        for (int i = 0; i < categorias.size(); i++)
            if (categorias.get(i).getId() == current)
                spinner.setSelection(i);
        new AlertDialog.Builder(context)
                .setTitle("Categoria")
                .setView(box(spinner))
                .setPositiveButton(buttonTitle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The choice only goes onto the ticket object. Writing it is left to
                        // saveCallback, which runs before afterCallback.
                        Categoria categoria = (Categoria) spinner.getSelectedItem();
                        if (categoria != null)
                            aposta.setCategoria(categoria.getId());
                        if (saveCallback != null)
                            saveCallback.execute();
                        if (afterCallback != null)
                            afterCallback.execute();
                    }
                })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (cancelCallback != null)
                            cancelCallback.execute();
                    }
                })
                .show();
    }

    /**
     * Sets the manual status of a saved pre-ticket (open, won, lost) and stores it.
     */
    public void showStatusDialog(final Aposta aposta, final BaseAdapter adapter) {
        // Positions 0, 1 and 2 are the manual status values stored on the ticket, and the current
        // one is pre-checked.
        String[] status = new String[]{"Em aberto", "Ganhou", "Perdeu"};
        new AlertDialog.Builder(context)
                .setTitle("Status do bilhete")
                .setSingleChoiceItems(status, aposta.getStatusManual(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A tap saves at once; there is no OK button.
                        aposta.setStatusManual(which);
                        BD.getInstance(context).updateApostaIfExists(aposta);
                        // Refreshes the list so the row shows the new status.
                        adapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Cancelar", null)
                .show();
    }

    // ---- tickets and games

    public void showRemoverDialog(final Aposta aposta, final Callback.VoidCallback callback) {
        // The ticket is deleted only after yes; the callback then lets the caller update its list.
        showAskDialog("Remover bilhete", "Deseja remover o bilhete " + aposta.getBilhete() + " da sua lista?", new Callback.VoidCallback() {
            @Override
            public void execute() {
                BD.getInstance(context).deletarAposta(aposta);
                utils.toast("Bilhete removido");
                if (callback != null)
                    callback.execute();
            }
        });
    }

    public void showJogoDialog(Aposta aposta, Jogo jogo) {
        StringBuilder msg = new StringBuilder();
        // The competition line is left out when it is null or empty.
        if (!TextUtils.isEmpty(jogo.getCompetition()))
            msg.append(jogo.getCompetition()).append("\n\n");
        msg.append("Mercado: ").append(jogo.getMercado()).append("\n");
        msg.append("Palpite: ").append(jogo.getVencedorNome()).append("\n");
        msg.append("Cotação: ").append(jogo.getTaxaFormatado()).append("\n");
        msg.append("Placar: ").append(jogo.getPlacar()).append("\n");
        msg.append("Status: ").append(jogo.getStatus(false));
        if (aposta != null)
            msg.append("\n\nBilhete: ").append(aposta.getBilhete());
        // The match title is the dialog title; OK only closes.
        showAlertDialog(jogo.getVersus(), msg.toString(), "OK", null);
    }

    /**
     * Shows the code of a new pre-ticket; it can be shared or copied.
     */
    public void showPreBilheteDialog(final Activity activity, final String codigo, String message, final Callback.VoidCallback callback) {
        TextView code = new TextView(activity);
        code.setText(codigo);
        code.setTextSize(26);
        // Selectable so the code can also be copied by hand.
        code.setTextIsSelectable(true);
        code.setGravity(android.view.Gravity.CENTER);
        new AlertDialog.Builder(activity)
                .setTitle("Pré-bilhete")
                .setMessage(message)
                .setView(box(code))
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null)
                            callback.execute();
                    }
                })
                .setNeutralButton("Copiar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        utils.setClipboardText(codigo);
                        utils.toast("Código copiado!");
                    }
                })
                .setNegativeButton("Compartilhar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("text/plain");
                        share.putExtra(Intent.EXTRA_TEXT, codigo);
                        activity.startActivity(Intent.createChooser(share, "Compartilhar código"));
                    }
                })
                .show();
    }

    /**
     * Shows the ticket's code, with its extra code as "Copiar código" writes it, as a QR.
     */
    public void showQrDialog(Activity activity, Aposta aposta) {
        // Without a ticket no dialog is shown.
        if (aposta == null)
            return;
        // The same text as "Copiar código": "ABC123:45" with an extra code, just "ABC123" without
        // one.
        String text = aposta.getBilhete() + (aposta.getExtraCode() != null ? ":" + aposta.getExtraCode() : "");
        ImageView qr = new ImageView(activity);
        ProgressBar progress = new ProgressBar(activity);
        TextView code = new TextView(activity);
        code.setText(text);
        code.setGravity(android.view.Gravity.CENTER);
        // 240dp is both the image view's side and the QR size requested below.
        int size = utils.dpToPx(240);
        qr.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        // The dialog is already up when utils.qr is given the image view and progress bar to fill.
        new AlertDialog.Builder(activity)
                .setTitle("QR do bilhete")
                .setView(box(progress, qr, code))
                .setPositiveButton("Fechar", null)
                .show();
        utils.qr(activity, text, size, qr, progress, false);
    }

    /**
     * Shown after a bet: the balance before, the change and the balance now, with printing and
     * export to the tickets app.
     */
    public void showBalancePrintDialog(float oldBalance, float delta, final Callback.VoidCallback printCallback, final Callback.VoidCallback exportCallback) {
        // The current balance is the sum, so 100 with a delta of -10 shows 90.
        String msg = "Saldo anterior: " + Utils.formatCurrency(oldBalance)
                + "\nAposta: " + Utils.formatCurrency(delta)
                + "\nSaldo atual: " + Utils.formatCurrency(oldBalance + delta);
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("Aposta realizada")
                .setMessage(msg)
                .setPositiveButton("Imprimir", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (printCallback != null)
                            printCallback.execute();
                    }
                })
                .setNegativeButton("Fechar", null);
        // The save button appears only when an export callback is given.
        if (exportCallback != null)
            builder.setNeutralButton("Salvar bilhete", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    exportCallback.execute();
                }
            });
        builder.show();
    }

    /**
     * Shows the confirm screen (a view of the activity) in a dialog; on dismiss the view goes back
     * where it was.
     */
    public AlertDialog showConfirmarAposta(final View view) {
        // The view's parent, index and params are saved before the move, since a view can have
        // only one parent.
        final ViewGroup parent = (ViewGroup) view.getParent();
        final int index = parent != null ? parent.indexOfChild(view) : -1;
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        if (parent != null)
            parent.removeView(view);
        // The view may be hidden in its layout; inside the dialog it must show.
        view.setVisibility(View.VISIBLE);
        AlertDialog dialog = new AlertDialog.Builder(context).setView(view).create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // The dialog still holds the view when dismissed. It is detached first because
                // addView throws for a view that already has a parent.
                if (view.getParent() instanceof ViewGroup)
                    ((ViewGroup) view.getParent()).removeView(view);
                // The same index and params restore the old layout. A view that had no parent is
                // only detached.
                if (parent != null)
                    parent.addView(view, index, params);
            }
        });
        dialog.show();
        // Returned so the caller can close the dialog itself.
        return dialog;
    }

    /**
     * Lists the generated selections with the combined odd and asks for a description and the
     * stake. The dialog closes when the callback accepts the bets.
     */
    public void showConfirmRobot(BetSite betSite, final ArrayList<BetSelecionado> bets, String message, final boolean decimal, final Callback.RobotCallback callback) {
        StringBuilder list = new StringBuilder();
        // The combined odd is the product of the picks: 1.50 and 2.00 give 3.00.
        float odd = 1;
        for (BetSelecionado bet : bets) {
            odd *= bet.getOdd().getValor();
            // Each pick shows as the match, then, indented, the odd's name and value to two
            // places.
            list.append(bet.getBet().getVersus()).append("\n    ").append(bet.getOdd().getNome())
                    .append(" @ ").append(String.format(Locale.getDefault(), "%.2f", bet.getOdd().getValor())).append("\n");
        }
        list.append("\nCotação total: ").append(String.format(Locale.getDefault(), "%.2f", odd));
        TextView tvBets = new TextView(context);
        tvBets.setText(list.toString());
        final EditText description = input("Descrição (opcional)", null, InputType.TYPE_CLASS_TEXT);
        final EditText valor = input("Valor", null, InputType.TYPE_CLASS_NUMBER | (decimal ? InputType.TYPE_NUMBER_FLAG_DECIMAL : 0));
        // A scroll view keeps the stake field reachable when the list is long.
        android.widget.ScrollView scroll = new android.widget.ScrollView(context);
        scroll.addView(box(tvBets, description, valor));
        showChecked(new AlertDialog.Builder(context).setTitle("Bilhete gerado").setMessage(message).setView(scroll).setNegativeButton("Cancelar", null), "Confirmar", new Callback.ReturnCallback<Boolean>() {
            @Override
            public Boolean execute() {
                Float value = parseValor(valor.getText().toString(), decimal);
                if (value == null)
                    return false;
                // The callback's answer decides: false keeps the dialog open with the stake still
                // typed.
                return callback.execute(bets, description.getText().toString().trim(), value);
            }
        });
    }

    /**
     * Loads the site's captcha page (setup "host_captcha", else its API host). The page calls Android.captcha(id, token) once solved; both
     * are stored where Utils.getCaptchaId/getCaptchaToken read them, then callback runs.
     */
    public void showCaptchaDialog(final Banca banca, final Callback.VoidCallback callback, final Callback.FailCallback failCallback) {
        final WebView webView = new WebView(context);
        // The page needs JavaScript to call the Android bridge.
        webView.getSettings().setJavaScriptEnabled(true);
        // Created, not shown, so the bridge below can dismiss this dialog.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("Captcha " + banca.getName())
                .setView(webView)
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Back or an outside touch closes the dialog without running failCallback;
                        // only this button reports the cancel.
                        Utils.dismissProgress();
                        if (failCallback != null)
                            failCallback.execute("Captcha cancelada");
                    }
                })
                .create();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Closes the caller's progress once a page has loaded.
                Utils.dismissProgress();
            }
        });
        // The page sees this object as window.Android; only the @JavascriptInterface method can be
        // called.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void captcha(final String id, final String token) {
                // Bridge calls arrive on a WebView background thread, so the work is posted to the
                // UI thread before it touches the dialog.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Stored under the site's key with the "_captcha_id" and "_captcha_token"
                        // suffixes that the Utils getters read.
                        String key = Settings.getBancaKey(banca.getId());
                        utils.setDataExpire(key + "_captcha_id", id);
                        utils.setDataExpire(key + "_captcha_token", token);
                        dialog.dismiss();
                        callback.execute();
                    }
                });
            }
        }, "Android");
        dialog.show();
        // The bridge was added before loadUrl, so the loaded page already has it.
        webView.loadUrl(Utils.getHostApi(banca, "captcha"));
    }

    // ---- styles, read back by Utils.getUserTheme, the adapters' "card_expanded_style" and
    // Utils.loadSimulatorMatch

    /**
     * Sites with the activity picker open ThemeActivity; the others list their themes here. The
     * chosen theme is stored and the screen restarts with it.
     */
    public void showThemeDialog(final Activity activity) {
        // The picker style comes from the default site in the settings.
        BetSite betSite = BetSite.getBetSite(activity, Settings.defaultBetSite(utils));
        if (betSite.getThemePickerStyleDef() == StyleHelper.ThemePickerStyle.ACTIVITY) {
            Intent intent = new Intent(activity, ThemeActivity.class);
            // The caller's class name goes along under "activity".
            intent.putExtra("activity", activity.getClass().getName());
            activity.startActivity(intent);
            return;
        }
        final int[] themes = betSite.getThemes();
        String[] names = new String[themes.length];
        int checked = -1;
        int current = utils.getUserTheme();
        for (int i = 0; i < themes.length; i++) {
            // Names come from the style's resource name, with "AppTheme" and "NoAction" removed
            // and runs of dots and underscores turned to spaces. So "AppTheme_Blue_Dark" becomes
            // "Blue Dark".
            names[i] = context.getResources().getResourceEntryName(themes[i]).replace("AppTheme", "").replace("NoAction", "").replaceAll("[._]+", " ").trim();
            // checked stays -1, with no row marked, when the current theme is not one of the
            // site's.
            if (themes[i] == current)
                checked = i;
        }
        new AlertDialog.Builder(activity)
                .setTitle("Tema")
                .setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The theme is stored before recreate, so the rebuilt activity reads it.
                        utils.setUserTheme(themes[which]);
                        activity.recreate();
                    }
                })
                .setNegativeButton("Cancelar", null)
                .show();
    }

    /**
     * The bet screen menu's "Estilo do simulador": the layout of the simulator's match rows.
     */
    public void showLayoutDialog(final Activity activity) {
        // Same picker as showSimulatorStyleDialog.
        showSimulatorStyleDialog(activity);
    }

    /**
     * Card style of the ticket lists; the app restarts at next.
     */
    public void showCardStyleDialog(final Class<?> next) {
        showCardStyle(new Callback.VoidCallback() {
            @Override
            public void execute() {
                Intent intent = new Intent(context, next);
                // CLEAR_TASK with NEW_TASK drops the whole back stack, so every screen is rebuilt
                // with the new card style.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    private void showCardStyle(final Callback.VoidCallback done) {
        new AlertDialog.Builder(context)
                .setTitle("Formato dos cartões")
                .setSingleChoiceItems(new String[]{"Normal", "Expandido"}, utils.getData("card_expanded_style", false) ? 1 : 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        utils.setData("card_expanded_style", which == 1);
                        done.execute();
                    }
                })
                .setNegativeButton("Cancelar", null)
                .show();
    }

    /**
     * Layout of the simulator's match rows, stored as BetSite.getSimulatorMatchStyleDef reads it.
     */
    public void showSimulatorStyleDialog(final Activity activity) {
        final StyleHelper.SimulatorMatchStyle[] styles = StyleHelper.SimulatorMatchStyle.values();
        // names[i] labels values()[i], so both must keep the same order and length.
        String[] names = new String[]{"Normal sem data", "Odds à direita sem data", "Normal com data", "Odds à direita com data", "Compacto"};
        // A null style leaves no row checked.
        StyleHelper.SimulatorMatchStyle current = utils.loadSimulatorMatch(null);
        new AlertDialog.Builder(activity)
                .setTitle("Layout do simulador")
                .setSingleChoiceItems(names, current != null ? current.ordinal() : -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Stored as the enum name in quotes, a JSON string, for loadSimulatorMatch
                        // to read back.
                        utils.setData("simulator_match", "\"" + styles[which].name() + "\"");
                        activity.recreate();
                    }
                })
                .setNegativeButton("Cancelar", null)
                .show();
    }

    // ---- helpers

    private EditText input(String hint, String text, int inputType) {
        EditText input = new EditText(context);
        input.setHint(hint);
        input.setInputType(inputType);
        // A null text leaves the field empty, showing the hint.
        if (text != null)
            input.setText(text);
        return input;
    }

    private LinearLayout box(View... views) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int dip16 = utils.dpToPx(16);
        // 16dp on three sides, with no bottom padding above the button bar.
        layout.setPadding(dip16, dip16, dip16, 0);
        for (View view : views)
            layout.addView(view);
        return layout;
    }

    /**
     * Null, with a message, for an empty, unreadable or non-positive value, or a fraction when
     * decimals are off. A comma counts as the decimal point.
     */
    private Float parseValor(String text, boolean decimal) {
        // A comma becomes a point, so "12,50" reads as 12.5.
        text = text.trim().replace(',', '.');
        if (text.isEmpty()) {
            utils.toast("Digite o valor");
            return null;
        }
        try {
            float value = Float.parseFloat(text);
            // Zero and negatives are refused. Without decimals a fraction is too: 12.5 differs
            // from (int) 12.5, which is 12.
            if (value <= 0 || (!decimal && value != (int) value)) {
                utils.toast("Valor inválido");
                return null;
            }
            return value;
        } catch (NumberFormatException e) {
            // Text such as "1.2.3" or letters ends here.
            utils.toast("Valor inválido");
            return null;
        }
    }

    /**
     * The positive button runs onPositive and closes the dialog only when it returns true, so
     * refused input keeps what was typed.
     */
    private AlertDialog showChecked(AlertDialog.Builder builder, String positive, final Callback.ReturnCallback<Boolean> onPositive) {
        // A null listener still makes the button appear; the real handler is attached after show.
        builder.setPositiveButton(positive, null);
        final AlertDialog dialog = builder.create();
        // getButton gives null until the dialog is shown, so show comes first.
        dialog.show();
        // Replacing the button's own listener skips AlertDialog's automatic dismiss.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPositive.execute())
                    dialog.dismiss();
            }
        });
        return dialog;
    }
}
