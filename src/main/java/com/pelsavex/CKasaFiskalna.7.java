package com.pelsavex;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Sends a fiscal receipt to the Bluetooth printer whose address matches App.Drukarka. Returns true
 * once all frames are written, and null on every failure path, including a printer error that
 * comes up before sending starts.
 */
public class CKasaFiskalna {
		
	/**
	 * The log lines cut the document number at the first "/". If getNrDokWew() has no "/", indexOf
	 * gives -1 and substring throws. Outside the try block that exception escapes the method.
	 */
	public Boolean Paragon(Activity activity, Dokument k, List<DokumentPoz> Poz){
		DB db = DB.getInstance(activity);
		// Status 5, 6 and 7 map to the printer being in its menu, out of paper and low on battery.
		// -1 aborts silently. Any other value goes ahead with printing.
		int IsBlad = IsInnyBlad(activity);
		if(IsBlad == 5) {
			Toast.makeText(activity.getBaseContext(), "Proszę wyjść z MENU drukarki!", Toast.LENGTH_LONG).show();
			App.printerLogs.append(new Date() + "\n" +	
	                "Status DLE: " + 5 + "\n" +
	                "Kończę wydruk z błędem " + "- " + "NULL" + ": " + k.getNrDokWew().substring(0, k.getNrDokWew().indexOf("/")) + "\n");
			db.addPrinterLogs(App.printerLogs.toString());
			return null;
		}
		else if(IsBlad == 6) {
			Toast.makeText(activity.getBaseContext(), "Proszę założyć papier w drukarce!", Toast.LENGTH_LONG).show();
			App.printerLogs.append(new Date() + "\n" +	
	                "Status DLE: " + 6 + "\n" +
	                "Kończę wydruk z błędem " + "- " + "NULL" + ": " + k.getNrDokWew().substring(0, k.getNrDokWew().indexOf("/")) + "\n");
			db.addPrinterLogs(App.printerLogs.toString());
			return null;
		}
		else if(IsBlad == 7) {
			Toast.makeText(activity.getBaseContext(), "Proszę naładować akumulator drukarki!", Toast.LENGTH_LONG).show();
			App.printerLogs.append(new Date() + "\n" +	
	                "Status DLE: " + 7 + "\n" +
	                "Kończę wydruk z błędem " + "- " + "NULL" + ": " + k.getNrDokWew().substring(0, k.getNrDokWew().indexOf("/")) + "\n");
			db.addPrinterLogs(App.printerLogs.toString());
			return null;
		}
		else if(IsBlad == -1 ) {
			App.printerLogs.append(new Date() + "\n" +	
	                "Status DLE: " + (-1) + "\n" +
	                "Kończę wydruk z błędem " + "- " + "NULL" + ": " + k.getNrDokWew().substring(0, k.getNrDokWew().indexOf("/")) + "\n");
			db.addPrinterLogs(App.printerLogs.toString());

			return null;
		}
		Boolean result = true;		
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice device = null;
		// Only bonded devices are searched. If several of them match, the last one wins.
		Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
        for (BluetoothDevice dev : pairedDevices) {
        	if(dev.getAddress().equalsIgnoreCase(App.Drukarka.getDrukarka())){
        		App.printerLogs.append(new Date() + "\n" +	
        				"Blue Device: " + dev + "\n" +
        				"Drukarka: " + App.Drukarka.getNazwa() + "\n");
        		device = dev;
        	}
        }
        // When no device matches, the method falls through to the final return null.
        if(device == null) {
			Toast.makeText(activity.getBaseContext(), "Nie wykryto drukarki fiskalnej!", Toast.LENGTH_LONG).show(); 
        	App.printerLogs.append(new Date() + "\n" +	
                    "Błąd: " + "Nie wykryto drukarki fiskalnej!" + "\n" +
                    "Kończę wydruk z błędem " + "- " + "NULL" + ": " + k.getNrDokWew().substring(0, k.getNrDokWew().indexOf("/")) + "\n");
			db.addPrinterLogs(App.printerLogs.toString());
        }
        else
			
        	try {	
			      
        		BluetoothConnector bluetoothConnector = new BluetoothConnector(device, false, mBluetoothAdapter, null, activity);
        		db = DB.getInstance(activity);
        		Kontrahent ko = db.getKontrahent(k.getIdKontrah());
        		Uzytkownik u = db.getUzytkownik(App.IdUzytkownik);
        		DefDok dd = db.getDefDok(k.getIdDefDok());
        		
        		if(dd.getIsUsluga() == 0) {
	        		for(DokumentPoz p : Poz) {		
	        			// The rounded value is thrown away, so this loop leaves the positions
	        			// unchanged.
	        			CFunkcje.round(p.getIlosc(), 2);
	        		}
        		}
        		BluetoothSocket s = null;
        		try {
        			s = bluetoothConnector.connect().getUnderlyingSocket();
        		} catch(IOException e) {
					Toast.makeText(activity.getBaseContext(), "Brak połączenia z drukarką!", Toast.LENGTH_LONG).show(); 
					App.printerLogs.append(new Date() + "\n" +	
		                    "Błąd: " + "Brak połączenia z drukarką!" + "\n" +
		                    "Kończę wydruk z błędem " + "- " + "NULL" + ": " + k.getNrDokWew().substring(0, k.getNrDokWew().indexOf("/")) + "\n");
					db.addPrinterLogs(App.printerLogs.toString());
					return null;
        		}
        		// This pause after connecting gives the link time to settle before the bond state
        		// is checked and data is sent.
        		Thread.sleep(500);
        		//sprawdzic czy drukarka sparowana

    			if(device.getBondState() != BluetoothDevice.BOND_BONDED) {
    				Toast.makeText(activity.getBaseContext(), "Drukarka fiskalna niesparowana!", Toast.LENGTH_LONG).show(); 
    				App.printerLogs.append(new Date() + "\n" +	
    	                    "Błąd: " + "Drukarka fiskalna niesparowana!" + "\n" +
    	                    "Kończę wydruk z błędem " + "- " + "NULL" + ": " + k.getNrDokWew().substring(0, k.getNrDokWew().indexOf("/")) + "\n");
    				db.addPrinterLogs(App.printerLogs.toString());
        			return null;
    			}

        		// The branches are chosen on k.Nip. An empty Nip sends only a short header with
        		// the customer's NIP. Otherwise the full opening frame is sent, with the position
        		// count and the NIP given twice.
        		if(k.Nip.isEmpty()) {
        			
	        		begin();
	        		put('1'); 
	        		put("$h");
	        		put(ko.getNIP());
	        		end();
        		}
        		else {
	        		//Otwarcie paragonu fiskalnego
	        		begin();
	        		put(Poz.size());
	        		put(";");
	        		put(1);
	        		put(";");
	        		put(0);
	        		put(";");
	        		put(1);
	        		put("$h");
	        		put(ko.getNIP());        		
	        		putCR();
	        		put(ko.getNIP());
	        		putCR();
	        		end();
        		}
        		ConnectedThread connectedThread = null;
        		// Every frame between begin() and end() is captured by toByteArray() right after
        		// end(). This depends on end() finishing a frame that toByteArray() then returns.
        		// Each position frame is captured the same way, into Dane.
        		byte[] drukuj = toByteArray();
        		byte[] koniec;
        		List Dane = new ArrayList();
        		double WartBrutto = 0;
        		double WartNetto = 0;
        		for(DokumentPoz p : Poz) {		
    				double ilosc = CFunkcje.round(p.getIlosc(), 2);
        			double cenaBrutto = CFunkcje.round(p.getCenaBrutto(), 2);
	        				
	        		// Example: ilosc 2.5 and cenaBrutto 4.99 give 12.475, which rounds to 12.48.
	        		// Despite its name, nettoPoz holds this gross line value.
	        		double wartBrutto = ilosc * cenaBrutto;
	        		double nettoPoz = CFunkcje.round(wartBrutto, 2);
	        		// WartBrutto sums the rounded return quantities, not any amounts. It is
	        		// printed in the "Zwrot ... but." line.
	        		WartBrutto += CFunkcje.round(p.getIloscZwrot(), 2);
	        			//Wydruk pozycji
		        		begin();
		        		put('1');
		        		put("$l");
		        		put(p.getIndeks() + " " + p.getNazwaSkr());
		        		putCR();
		        		// The replace from ',' to '.' keeps the decimal separator a dot.
		        		// String.valueOf on a double already uses a dot, so it is never a comma
		        		// here.
		        		put(String.valueOf(ilosc).replace(',', '.'));
		        		putCR();
		        		// The VAT letter is picked by exact double equality. A rate that does not
		        		// equal 0.23, 0.08, 0.05 or 0.0 exactly falls through to 'E'.
		        		if(p.getVat() == 0.23)
		        			put('A');
		        		else if(p.getVat() == 0.08)
		        			put('B');
		        		else if(p.getVat() == 0.05)
		        			put('C');
		        		else if(p.getVat() == 0.0)
		        			put('D');
		        		else
		        			put('E');
		        		putSlash();
		        		put(String.valueOf(cenaBrutto).replace(',', '.'));
		        		putSlash();
		        		put(String.valueOf(nettoPoz).replace(',', '.'));
		        		putSlash();
		        		end();
		        		koniec = toByteArray();
			            
		        		Dane.add(koniec);
	
			            // The running total is rounded after each addition, so it stays at two
			            // decimals and matches the sum of the printed line values.
			            WartNetto = CFunkcje.round(WartNetto + nettoPoz, 2);
        		}
        	
        		//Zakończenie paragonu fiskalnego
        		begin();  
        		put('0');
        		put(';');
        		put('0');
        		put(';');
        		put('1');
        		put(';');
        		put('0');
        		put(';');
        		put('0');
        		put(';');
        		put('0');
        		put(';');
        		put('0');
        		put(';');
        		put('0');
        		put(';');
        		// znacznik zalezny od definicji dokumentu
        		if(dd.getIdDefDok() == 10387 || dd.getIdDefDok() == 10392)
        			put('1');
        		else
        			put('0');
        		put(';');
        		put('0');
        		put(';');
        		put('0');
        		put(';');
        		put('1');
        		put(';');
        		put("$y");
        		put("0");
        		putCR();
        		put(u.getNazwiskoImie());
        		putCR();
        		put("Zwrot "+String.valueOf(WartBrutto)+" but. " + "(" + k.getNrDokWew().substring(0, k.getNrDokWew().indexOf("/")) + ")");
        		putCR();
        		put("1");
        		putCR();
        		put(String.valueOf(WartNetto).replace(',', '.'));
        		putSlash();
        		put('0');
        		putSlash();
        		put('0');
        		putSlash();
        		put('0');
        		putSlash();
        		// dla tych definicji dokumentu kwota podawana jest ponownie
        		if(dd.getIdDefDok() == 10387 || dd.getIdDefDok() == 10392) {
        			put(String.valueOf(WartNetto).replace(',', '.'));
        			putSlash();
        		}
        		put('0');
        		putSlash();
        		end(); 
        		koniec = toByteArray();
        	
        		// The order of writes is: a form feed, then the opening frame, then the positions
        		// in list order, then the closing frame.
        		if(s != null && s.isConnected()) {
        			connectedThread = new ConnectedThread(s);
        			
            		char command = '\f';
			        connectedThread.write(String.valueOf(command).getBytes());
			        
			        connectedThread.write(drukuj);	

		        	for(Object o: Dane) {
		        		byte[] dr = (byte[]) o;
			        	connectedThread.write(dr);
		        	}
			        
	        		connectedThread.write(koniec);
			        // This pause lets the printer take the data before the socket is closed and
			        // the status is read again.
			        Thread.sleep(500);
			        connectedThread.cancel();
					
					// After a print, statuses 5, 6 and 7 still return true because the data has
					// already been sent. The log marks these cases "TRUE". Any other status is
					// logged as success, with a flag showing whether it equals 4.
					int IsBlad2 = IsInnyBlad(activity);
					if(IsBlad2 == 5) { 
						Toast.makeText(activity.getBaseContext(), "Proszę wyjść z MENU drukarki!", Toast.LENGTH_LONG).show();
						App.printerLogs.append(new Date() + "\n" +	
				                "Status DLE: " + 5 + "\n" +
				                "Kończę wydruk z błędem " + "- " + "TRUE" + ": " + k.getNrDokWew().substring(0, k.getNrDokWew().indexOf("/")) + "\n");
						db.addPrinterLogs(App.printerLogs.toString());
						
						return result;
					}
					else if(IsBlad2 == 6) {
						Toast.makeText(activity.getBaseContext(), "Proszę założyć papier w drukarce!", Toast.LENGTH_LONG).show(); 
						App.printerLogs.append(new Date() + "\n" +	
				                "Status DLE: " + 6 + "\n" +
				                "Kończę wydruk z błędem " + "- " + "TRUE" + ": " + k.getNrDokWew().substring(0, k.getNrDokWew().indexOf("/")) + "\n");
						db.addPrinterLogs(App.printerLogs.toString());
						return result;
					}
					else if(IsBlad2 == 7) {
						Toast.makeText(activity.getBaseContext(), "Proszę naładować akumulator drukarki!", Toast.LENGTH_LONG).show(); 
						App.printerLogs.append(new Date() + "\n" +	
				                "Status DLE: " + 7 + "\n" +	
				                "Kończę wydruk z błędem " + "- " + "TRUE" + ": " + k.getNrDokWew().substring(0, k.getNrDokWew().indexOf("/")) + "\n");
						db.addPrinterLogs(App.printerLogs.toString());
						return result;
					}
					else {
						App.printerLogs.append(new Date() + "\n" +	
				                "Wydruk zakończony powodzeniem " + "- " + (IsBlad2 == 4) + " " + IsBlad2 + ":" + k.getNrDokWew().substring(0, k.getNrDokWew().indexOf("/")) + "\n");
						db.addPrinterLogs(App.printerLogs.toString());
						return result;
					}
        		}
        		else {
        			Toast.makeText(activity.getBaseContext(), "Błąd połączenia z drukarką! [15]", Toast.LENGTH_LONG).show();
    				App.printerLogs.append(new Date() + "\n" +	
    	                    "Błąd: " + "Błąd połączenia z drukarką fiskalną. [15]" + "\n" +
    	                    "Kończę wydruk z błędem " + "- " + "NULL" + ": " + k.getNrDokWew().substring(0, k.getNrDokWew().indexOf("/")) + "\n");
        			db.addPrinterLogs(App.printerLogs.toString());
        			return null;
        		}   
			      
			} catch (Exception e) {
				e.printStackTrace();
				App.printerLogs.append(new Date() + "\n" +	
	                    "Błąd: " + e.getMessage() + "\n" +
	                    "Kończę wydruk z błędem " + "- " + "NULL" + ": " + k.getNrDokWew().substring(0, k.getNrDokWew().indexOf("/")) + "\n");
				db.addPrinterLogs(App.printerLogs.toString());
				return null;
			}
		return null;
	}
	
}
