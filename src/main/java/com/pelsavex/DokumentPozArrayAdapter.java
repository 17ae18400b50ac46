/*
 * Binds each DokumentPoz of a shared list to a reused row view and writes user edits straight back
 * into that object. getView reuses rows through a holder and removes the old watchers. It then
 * fills the texts and attaches new listeners that close over the current position and object. The
 * returns button sends the position away in an intent. The edited object is put back at that index
 * when the host activity passes its result to onActivityResult. setEditTextsEnabled and
 * onActivityResult both redraw through notifyDataSetChanged.
 */
package com.pelsavex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a document being built: the user ticks positions for deletion and types the quantity,
 * gross price and next-delivery price straight into the DokumentPoz of the row. The returns
 * button opens DokumentPozActivity (request 5); its result comes back through onActivityResult.
 */
public class DokumentPozArrayAdapter extends ArrayAdapter<DokumentPoz> {

    /**
     * startActivityForResult is called on the host activity, so that activity must pass its
     * onActivityResult calls on to this adapter's method. The adapter's method only acts on this
     * code.
     */
    static final int REQUEST_EDYCJA_POZYCJI = 5;

    private Context _context;
    private int _layoutResourceId;
    /**
     * The same list is given to the base adapter, so replacing an element here or writing through
     * a row's watchers changes what the list shows.
     */
    private List<DokumentPoz> _dokumentPozList;
    /**
     * Used only to look up the long name; may be null, in which case every row shows the
     * position's short name.
     */
    private List<Kartoteka> _kartotekaList;
    private boolean _isEditTextsEnabled;

    /**
     * Editing starts enabled; the context must be an Activity, because getView and the returns
     * button cast it to one.
     */
    public DokumentPozArrayAdapter(Context context, int layoutResourceId, List<DokumentPoz> dokumentPozList, List<Kartoteka> kartotekaList) {
        super(context, layoutResourceId, dokumentPozList);
        _context = context;
        _layoutResourceId = layoutResourceId;
        _dokumentPozList = dokumentPozList;
        _kartotekaList = kartotekaList;
        _isEditTextsEnabled = true;
    }

    /**
     * notifyDataSetChanged makes getView run again, so rows already on screen pick up the new
     * enabled state too.
     */
    public void setEditTextsEnabled(boolean enabled) {
        _isEditTextsEnabled = enabled;
        notifyDataSetChanged();
    }

    /**
     * Puts the position edited in DokumentPozActivity back at its index in the shared list.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled edit or any other request code leaves the list untouched.
        if (requestCode != REQUEST_EDYCJA_POZYCJI || resultCode != Activity.RESULT_OK)
            return;

        // Falls back to index 0 when the extra is missing.
        int position = data.getIntExtra("Position", 0);
        ArrayList<DokumentPoz> dokumentPozArrayList = data.getParcelableArrayListExtra("DokumentPozArrayList");

        // The element is replaced by the returned object rather than updated field by field, and
        // its row is redrawn.
        _dokumentPozList.set(position, dokumentPozArrayList.get(0));
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its holder in the view tag, so the lookups below run only when a
        // new row is inflated.
        View row = convertView;
        final DokumentPozHolder holder;

        if (row == null) {
            LayoutInflater inflater = ((Activity) _context).getLayoutInflater();
            row = inflater.inflate(_layoutResourceId, parent, false);

            holder = new DokumentPozHolder();
            holder.chkZaznacz = (CheckBox) row.findViewById(R.id.chkIsZaznaczonoDokumentDodaj);
            holder.txtNazwa = (TextView) row.findViewById(R.id.txtNazwaDokumentDodaj);
            holder.txtStan = (TextView) row.findViewById(R.id.txtStanDokumentDodaj);
            holder.etIlosc = (EditText) row.findViewById(R.id.etIloscDokumentDodaj);
            holder.etCena = (EditText) row.findViewById(R.id.etCenaDokumentDodaj);
            holder.txtWartosc = (TextView) row.findViewById(R.id.txtWartoscDokumentDodaj);
            holder.txtCenaOstatnia = (TextView) row.findViewById(R.id.txtCenaOstatniaDokumentDodaj);
            holder.etCenaNastepna = (EditText) row.findViewById(R.id.etCenaNastepnaDokumentDodaj);
            holder.txtZwrot = (TextView) row.findViewById(R.id.txtZwrotDokumentDodaj);
            holder.btnZwrot = (Button) row.findViewById(R.id.btnZwrotDokumentDodaj);

            row.setTag(holder);
        } else {
            holder = (DokumentPozHolder) row.getTag();
        }

        // Final so the listeners created below write into this position's object even after the
        // row view is reused for another one.
        final DokumentPoz poz = _dokumentPozList.get(position);

        // Watchers of the row's previous position are detached before the texts are set, so
        // setText does not write into that position.
        holder.chkZaznacz.setOnCheckedChangeListener(null);
        // A freshly inflated row has no watchers yet, hence the null checks.
        if (holder.twIlosc != null)
            holder.etIlosc.removeTextChangedListener(holder.twIlosc);
        if (holder.twCena != null)
            holder.etCena.removeTextChangedListener(holder.twCena);
        if (holder.twCenaNastepna != null)
            holder.etCenaNastepna.removeTextChangedListener(holder.twCenaNastepna);

        // Uses the long name when the matching record has a non-blank one, trimmed; otherwise it
        // uses the position's short name.
        Kartoteka kartoteka = getKartoteka(poz.getIdKartoteka());
        String nazwa = kartoteka != null && kartoteka.getNazwaDl() != null && !kartoteka.getNazwaDl().trim().equals("")
                ? kartoteka.getNazwaDl().trim() : poz.getNazwaSkr();
        // Numbering is one-based: position 0 shows as "1. " before the name.
        holder.txtNazwa.setText((position + 1) + ". " + nazwa);

        // Stock is shown only when the flag is exactly 1; any other value hides the line.
        if (poz.getIsPilnujStanu() == 1) {
            holder.txtStan.setVisibility(View.VISIBLE);
            holder.txtStan.setText("Stan: " + String.valueOf(poz.getStan()));
        } else {
            holder.txtStan.setVisibility(View.GONE);
        }

        // Set while the checkbox listener is null, so drawing the row does not change the object's
        // selection.
        holder.chkZaznacz.setChecked(poz.getIsZaznaczono());
        holder.etIlosc.setText(tekst(poz.getIlosc()));
        holder.etCena.setText(tekst(poz.getCenaBrutto()));
        holder.etCenaNastepna.setText(tekst(poz.CenaNastepna));
        // Quantity × gross price, e.g. 3 × 4.99, passed to CFunkcje.round with 2.
        holder.txtWartosc.setText("Wartość: " + String.valueOf(CFunkcje.round(poz.getIlosc() * poz.getCenaBrutto(), 2)));
        holder.txtZwrot.setText("Zwrot: " + String.valueOf(poz.getIloscZwrot())
                + "  Bez leg.: " + String.valueOf(poz.IloscBezLeg)
                + "  Rekl.: " + String.valueOf(poz.Reklamacje));

        // Warehouse moves, packaging and inventory carry no prices, so only the quantity is shown.
        boolean isCena = !poz.getIsMM() && !poz.getIsOpk() && !poz.getIsOfeOdb();
        // Hidden fields still hold their values in the object; only their views are removed from
        // the layout.
        int widocznosc = isCena ? View.VISIBLE : View.GONE;
        holder.etCena.setVisibility(widocznosc);
        holder.txtWartosc.setVisibility(widocznosc);
        holder.etCenaNastepna.setVisibility(widocznosc);
        holder.txtZwrot.setVisibility(widocznosc);
        holder.btnZwrot.setVisibility(widocznosc);

        KartotekaCenaSprz kartotekaCenaSprz = null;
        // A database lookup runs on every draw of a priced row whose contractor id is above -1.
        // With no result, the last-price line is hidden.
        if (isCena && poz.IdKontrah > -1)
            kartotekaCenaSprz = DB.getInstance(_context).getKartotekaCenaSprz(poz.IdKontrah, poz.getIdKartoteka());
        if (kartotekaCenaSprz != null) {
            holder.txtCenaOstatnia.setVisibility(View.VISIBLE);
            holder.txtCenaOstatnia.setText("Ost. cena: " + String.valueOf(kartotekaCenaSprz.Cena));
        } else {
            holder.txtCenaOstatnia.setVisibility(View.GONE);
        }

        // The selection checkbox is not covered by this flag, so positions can still be ticked
        // while editing is off.
        holder.etIlosc.setEnabled(_isEditTextsEnabled);
        holder.etCena.setEnabled(_isEditTextsEnabled);
        holder.etCenaNastepna.setEnabled(_isEditTextsEnabled);
        holder.btnZwrot.setEnabled(_isEditTextsEnabled);

        // Added only after setChecked above, so it reacts to the user's taps alone.
        holder.chkZaznacz.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                poz.setIsZaznaczono(isChecked);
            }
        });

        holder.twIlosc = new Watcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Empty text stores 0 quantity; the value line is refreshed at once because no
                // redraw follows.
                poz.setIlosc(liczba(s.toString()));
                holder.txtWartosc.setText("Wartość: " + String.valueOf(CFunkcje.round(poz.getIlosc() * poz.getCenaBrutto(), 2)));
            }
        };
        holder.etIlosc.addTextChangedListener(holder.twIlosc);

        // The net price follows the gross one as in the activities: gross / (1 + VAT) rounded to
        // grosze.
        holder.twCena = new Watcher() {
            @Override
            public void afterTextChanged(Editable s) {
                double cena = liczba(s.toString());
                // With gross 12.30 and getVat 0.23: 12.30 / 1.23 = 10.0, times 100 gives 1000, and
                // 1000 / 100 stores a net price of 10.0.
                double cenaNettoGr = Math.round(cena / (1 + poz.getVat()) * 100);
                // The gross price is stored exactly as parsed, without rounding.
                poz.setCenaBrutto(cena);
                poz.setCenaNetto(cenaNettoGr / 100);
                holder.txtWartosc.setText("Wartość: " + String.valueOf(CFunkcje.round(poz.getIlosc() * poz.getCenaBrutto(), 2)));
            }
        };
        holder.etCena.addTextChangedListener(holder.twCena);

        holder.twCenaNastepna = new Watcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Only stored; no other field or view depends on it here.
                poz.CenaNastepna = liczba(s.toString());
            }
        };
        holder.etCenaNastepna.addTextChangedListener(holder.twCenaNastepna);

        holder.btnZwrot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A one-element list carries the position. The index goes along so the result can
                // be put back in the same place.
                ArrayList<DokumentPoz> dokumentPozArrayList = new ArrayList<>();
                dokumentPozArrayList.add(poz);

                Intent intent = new Intent(_context, DokumentPozActivity.class);
                intent.putParcelableArrayListExtra("DokumentPozArrayList", dokumentPozArrayList);
                intent.putExtra("Position", position);
                ((Activity) _context).startActivityForResult(intent, REQUEST_EDYCJA_POZYCJI);
            }
        });

        return row;
    }

    /**
     * Linear search that returns the first record with a matching id; null when the list is null
     * or has no match.
     */
    private Kartoteka getKartoteka(int idKartoteka) {
        if (_kartotekaList == null)
            return null;

        for (Kartoteka kartoteka : _kartotekaList) {
            if (kartoteka.getIdKartoteka() == idKartoteka)
                return kartoteka;
        }
        return null;
    }

    /**
     * Zero shows as an empty field, so the hint is seen and the user need not delete "0.0".
     */
    private static String tekst(double wartosc) {
        // For example 2.5 shows as "2.5" and 1 as "1.0".
        return wartosc == 0 ? "" : String.valueOf(wartosc);
    }

    /**
     * Accepts a comma as the decimal separator; empty or unreadable text counts as 0.
     */
    private static double liczba(String tekst) {
        try {
            // "3,50" becomes "3.50" and parses to 3.5. Empty text or "abc" throws
            // NumberFormatException and gives 0.
            return Double.parseDouble(tekst.trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Empty before/on callbacks let the anonymous watchers above override only afterTextChanged.
     */
    private abstract static class Watcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * Caches the row's views and the watchers currently attached, so getView can detach them when
     * the row is reused.
     */
    private static class DokumentPozHolder {
        CheckBox chkZaznacz;
        TextView txtNazwa;
        TextView txtStan;
        EditText etIlosc;
        EditText etCena;
        TextView txtWartosc;
        TextView txtCenaOstatnia;
        EditText etCenaNastepna;
        TextView txtZwrot;
        Button btnZwrot;
        /**
         * Kept only so the exact instances can be passed to removeTextChangedListener.
         */
        TextWatcher twIlosc;
        TextWatcher twCena;
        TextWatcher twCenaNastepna;
    }
}
