// what MapActivity calls on each course map page
// scroll so that the map point x,y sits xAdjust,yAdjust from the top left of the view
function goToPoint(x, y, xAdjust, yAdjust) {
	window.scrollTo(Math.max(x - xAdjust, 0), Math.max(y - yAdjust, 0));
}
function removeOverlay() {
	var overlay = document.getElementById('overlay');
	while (overlay.firstChild) {
		overlay.removeChild(overlay.firstChild);
	}
}
// a pin at x,y with its label, given as HTML
function addOverlay(x, y, label) {
	var overlay = document.getElementById('overlay');
	var pin = document.createElement('div');
	pin.className = 'pin';
	pin.style.left = x + 'px';
	pin.style.top = y + 'px';
	overlay.appendChild(pin);
	var text = document.createElement('div');
	text.className = 'label';
	text.style.left = x + 'px';
	text.style.top = y + 'px';
	text.innerHTML = label;
	overlay.appendChild(text);
}
