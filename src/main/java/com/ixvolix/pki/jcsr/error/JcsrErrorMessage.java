package com.ixvolix.pki.jcsr.error;

import java.awt.Component;
import java.awt.Image;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * Класс реализует функции вывода окон сообщений об ошибках, предупреждениях и т.п.
 *
 */
public final class JcsrErrorMessage {
	
	private ResourceBundle resources = null;
	
	static {
		try {
			// This runs once per class load. On failure the default look and feel stays.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			
		}
	}

	private Image image;
	private JOptionPane panel;
	private Component component;
	
	/**
	 * Конструктор.
	 */
	public JcsrErrorMessage() {
		this(null);
	}
	
	/**
	 * Конструктор.
	 */
	public JcsrErrorMessage(Locale locale) {
		if (locale != null) {
			resources = ResourceBundle.getBundle("com/ixvolix/pki/jcsr/error/resources/Resource", locale);
		} else {
			// A null locale falls back to Russian.
			resources = ResourceBundle.getBundle("com/ixvolix/pki/jcsr/error/resources/Resource", new Locale("ru"));
		}
		this.image = new ImageIcon(JcsrErrorMessage.class.getResource("cesaris_16.png")).getImage();
		this.panel = new JOptionPane();
	}
	
	/**
	 * Функция устанавливает родительское окно для сообщения.
	 * @param c указатель на родительское окно
	 */
	public void setParent(Component c) {
		this.component = c;
	}
	
	/**
	 * Функция выводит окно с сообщением об ошибке.
	 * @param s текст сообщения
	 */
	public synchronized void showMessageError(String s) {		
		panel.setMessage("\n" + s + "\n");
		panel.setMessageType(JOptionPane.ERROR_MESSAGE);
		JDialog dialog;
		if (component != null) {
			dialog = panel.createDialog(component, resources.getString("window.error"));
		} else {
			dialog = panel.createDialog(resources.getString("window.error"));			
		}
		dialog.setAlwaysOnTop(true);
		dialog.setModal(true);
		dialog.setIconImage(image);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.setFocusableWindowState(true);
		// Null centres the dialog on the screen, overriding the parent-relative placement.
		dialog.setLocationRelativeTo(null);
		dialog.setVisible(true);		
		dialog.dispose();
	}
	
	/**
	 * Функция выводит окно с сообщением о рекомендациях.
	 * @param s текст сообщения
	 */
	public synchronized void showMessageWarning(String s) {
		panel.setMessage("\n" + s + "\n");
		panel.setMessageType(JOptionPane.WARNING_MESSAGE);
		JDialog dialog;
		if (component != null) {
			dialog = panel.createDialog(component, resources.getString("window.warning"));
		} else {
			dialog = panel.createDialog(resources.getString("window.warning"));			
		}
		dialog.setAlwaysOnTop(true);
		dialog.setModal(true);
		dialog.setIconImage(image);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.setFocusableWindowState(true);
		dialog.setLocationRelativeTo(null);
		dialog.setVisible(true);	
		dialog.dispose();
	}
	
	/**
	 * Функция выводит окно с информационным сообщением.
	 * @param s текст сообщения
	 */
	public synchronized void showMessageInfo(String s) {
		panel.setMessage("\n" + s + "\n");
		panel.setMessageType(JOptionPane.INFORMATION_MESSAGE);
		JDialog dialog;
		if (component != null) {
			dialog = panel.createDialog(component, resources.getString("window.info"));
		} else {
			dialog = panel.createDialog(resources.getString("window.info"));			
		}
		dialog.setAlwaysOnTop(true);
		dialog.setModal(true);
		dialog.setIconImage(image);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.setFocusableWindowState(true);
		dialog.setLocationRelativeTo(null);
		dialog.setVisible(true);		
		dialog.dispose();
	}
	
	/**
	 * Функция возвращает значение поля из файла ресурсов.
	 * @param s ключ
	 * @return значение с ключом s
	 */
	public String getErrorString(String s) {
		// A missing key returns the key itself, so callers always get a non-null string.
		try {
			return resources.getString(s);
		} catch (Exception e) {}
		return s;
	}
	
	/**
	 * Функция возвращает текстовое поясянение по кодам ошибок.
	 * @param errorCode внутренний код ошибки
	 * @param sysErrorCode код системной ошибки
	 * @return строка с текстом ошибки
	 */
	public String getErrorString(int errorCode, int sysErrorCode) {
		// Returns an empty string when both codes are 0. A single-digit code looks up the key
		// "error.". For example, 21049 becomes "error.1049".
		String s = "";
		if (errorCode != 0) {		
			try {
				// ключ ресурса - код ошибки без первого символа
				s = resources.getString("error." + ("" + errorCode).substring(1));
				s += " (" + (errorCode) + ")";
			} catch (Exception e) {
				// A code with no entry falls back to the text of "error.1049" followed by the raw
				// code.
				s = resources.getString("error.1049") + ": " + (errorCode);
			}
		}
		if (sysErrorCode != 0) {
			try {
				s += "\n" + resources.getString("error.error") + " Windows: "; 
				s += resources.getString(sysErrorCode + "");
				s += " (" + (sysErrorCode) + ")";
			} catch (Exception e) {
				// The "Windows:" prefix is already appended, so an unknown code shows as the
				// prefix plus the bare number, e.g. "...Windows: 5".
				s += sysErrorCode;
			}
		}
		return s;
	}
}
